-- Bundled database data/shop_system (assets), built by build/make_db.sh; LogoActivity copies it to databases/.
-- shop_name and shop_url: Base64 of AES/ECB/PKCS7 with CipherUtil's key (plain text in the line comment).
-- Test location fix "lat,lng,cityName": 31.2304,121.4737,上海 (markets 1001-1008 lie within 50 km of it, 1009 does not).
PRAGMA user_version=2;
CREATE TABLE city(city_code VARCHAR PRIMARY KEY,city_name VARCHAR,city_timeLine VARCHAR);
INSERT INTO city VALUES
('010','北京','20140601000000'),
('021','上海','20140601000000'),
('020','广州','20140601000000'),
('0755','深圳','0'),
('0571','杭州','0'),
('028','成都','0');
CREATE TABLE market(market_id VARCHAR PRIMARY KEY,market_name VARCHAR,market_url VARCHAR,market_coordinate VARCHAR,market_cityCode VARCHAR,market_poiid VARCHAR,market_outdoorMapId VARCHAR,market_abbreviation VARCHAR,market_melridexMapId VARCHAR);
INSERT INTO market VALUES
('1001','上海星河广场','campaign.mall.example;021;sheet1001','121.4750,31.2320','021','B000A01001','http://mall.example/traffic/1001.html','星河',''),
('1002','上海云帆购物中心','campaign.mall.example;021;sheet1002','121.4990,31.2400','021','B000A01002','http://mall.example/traffic/1002.html','云帆',''),
('1003','上海明珠城','','121.4400,31.2200','021','','http://mall.example/traffic/1003.html','','021;88'),
('1004','上海锦绣天地','','121.5300,31.2100','021','','http://mall.example/traffic/1004.html','锦绣',''),
('1005','上海滨江汇','','121.4000,31.1700','021','','http://mall.example/traffic/1005.html','',''),
('1006','上海枫林广场','','121.3600,31.3000','021','','http://mall.example/traffic/1006.html','枫林',''),
('1007','上海金桥生活馆','','121.6000,31.2700','021','','http://mall.example/traffic/1007.html','金桥',''),
('1008','上海松江新城广场','','121.2300,31.0300','021','','http://mall.example/traffic/1008.html','',''),
('1009','上海海湾城','','121.3400,30.7400','021','','http://mall.example/traffic/1009.html','海湾',''),
('2001','北京银杏广场','campaign.mall.example;010;sheet2001','116.4074,39.9042','010','B000A02001','http://mall.example/traffic/2001.html','银杏',''),
('2002','北京长河购物中心','','116.3200,39.9600','010','','http://mall.example/traffic/2002.html','长河',''),
('2003','北京朝阳星座','','116.4800,39.9200','010','','http://mall.example/traffic/2003.html','',''),
('3001','广州花城汇','','113.3245,23.1200','020','','http://mall.example/traffic/3001.html','花城','');
CREATE TABLE shop021(shop_id VARCHAR PRIMARY KEY,shop_name VARCHAR,shop_chinesename VARCHAR,shop_type VARCHAR,shop_url VARCHAR,shop_floor VARCHAR,shop_floor_A VARCHAR,shop_floor_B INT default 0,shop_flag VARCHAR,shop_recommendUrl VARCHAR,parentId VARCHAR);
INSERT INTO shop021 VALUES
('100101','WRmwPulVepF0xn75gRDCCg==',NULL,'超市','QeTSMy8XbyA/iPxCCjQovg==','B2','-B',2,'0','0','1001'), -- 鲜果超市 | X
('100102','OPywN391tu0XOW112GtjVw==',NULL,'餐饮','QYaoQ/K4N04jsC2OdRLdNMXJSxffHR12fqYbog0lQyw=','B2','-B',2,'2','promo/100102.html','1001'), -- Sushi Bar | http://mall.example/shop/sushi
('100103','mGektnJr/RDnOoS8BWsudA==',NULL,'餐饮','mGektnJr/RDnOoS8BWsudA==','B1','-B',1,'1','0','1001'), -- KFC | KFC
('100104','ROfHFFsnF6+GJqflksXiYA==',NULL,'餐饮','ROfHFFsnF6+GJqflksXiYA==','B1','-B',1,'0','0','1001'), -- MCD | MCD
('100105','sOBWzOIZmgm+cFzTZEBeWw==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','B1','-B',1,'1','promo/100105.html','1001'), -- 面包工坊 | C
('100106','vMWM/AfiheIQ0ENiYwM7FQ==',NULL,'餐饮;饮品','nGR09BZV2J0FLprhrtWFnA==','B1','-B',1,'9','promo/100106.html','1001'), -- Tea Time | C
('100107','p3UP2dBrzVwA0NPxSh/ZbQ==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','LG','LG',0,'0','0','1001'), -- 咖啡小站 | C
('100108','pItvLj6aiyGa/YyygVAfPQ==',NULL,'休闲','QYaoQ/K4N04jsC2OdRLdNC2AweZ9HmGTVGwidZbnvio=','LG','LG',0,'0','0','1001'), -- 书香书店 | http://mall.example/shop/books
('100109','R8idAy9p5gyN420P85hg7w==',NULL,'银行','QeTSMy8XbyA/iPxCCjQovg==','1F','F',1,'0','0','1001'), -- 星河银行 | X
('100110','RP6F2gcSaKWVAWYp8VPhPw==',NULL,'服饰','R9iySZyHm/9NYzLbwGJyYg==','1F','F',1,'0','0','1001'), -- Urban Style | T
('100111','c4+CLO1SyKk3XOB1/Kl2wQ==',NULL,'化妆品','wkn3Hh5kR/QmO4qtiid5cg==','1F','F',1,'2','promo/100111.html','1001'), -- Bella美妆 | B
('100112','ar/C7XL/OgzAr8qzHtrt+Q==',NULL,'珠宝','QYaoQ/K4N04jsC2OdRLdNCWK/kYkmdHv3pyzZLgnwPg=','1F','F',1,'9','promo/100112.html','1001'), -- Time钟表 | http://mall.example/shop/time
('100113','qcn78pkurYAu98AmANwHbA==',NULL,'运动','','1F','F',1,'0','0','1001'), -- Sport Zone | (empty)
('100114','0fkBJafHb5U6dZhDZQBZMw==',NULL,'服饰','R9iySZyHm/9NYzLbwGJyYg==','2F','F',2,'1','0','1001'), -- Lady女装 | T
('100115','CnUHeAO1gPW0A9IPnajnMg==',NULL,'服饰','QYaoQ/K4N04jsC2OdRLdNF06HZZT9CAqXkJp9zl/H4xB8cFh1b4gwNwV5vl+nxhd','2F','F',2,'0','0','1001'), -- Gentleman男装 | http://mall.example/shop/gentleman
('100116','ls5g6m4n1BlQINfrtYSqlQ==',NULL,'鞋包','wkn3Hh5kR/QmO4qtiid5cg==','2F','F',2,'0','0','1001'), -- 鞋履馆 | B
('100117','8OAB3hwv+ewK04EKcULQSg==',NULL,'配饰','QeTSMy8XbyA/iPxCCjQovg==','2F','F',2,'0','0','1001'), -- 明亮眼镜 | X
('100118','PL/OtR+f6eYs0QVPlsGKrg==',NULL,'家居','nGR09BZV2J0FLprhrtWFnA==','2F','F',2,'1','0','1001'), -- Home家居 | C
('100119','s+LNtyfPXXS63W4ALcPpew==',NULL,'儿童','QeTSMy8XbyA/iPxCCjQovg==','3F','F',3,'0','0','1001'), -- 童趣乐园 | X
('100120','N/NrlggknMKsT/odIgDt7A==',NULL,'儿童','R9iySZyHm/9NYzLbwGJyYg==','3F','F',3,'2','promo/100120.html','1001'), -- Baby母婴 | T
('100121','9BepJgWsCL/ERmiazXWdQQ==',NULL,'休闲','nGR09BZV2J0FLprhrtWFnA==','3F','F',3,'1','0','1001'), -- 欢乐电玩城 | C
('100122','/uaimNh/SrQCb3KzaSWyfw==',NULL,'休闲','QYaoQ/K4N04jsC2OdRLdNK9Oadm9lVqZqTBWlc6xo4cfeI/m2GwxdUlpf78MB/pD','3F','F',3,'0','0','1001'), -- 活力健身馆 | http://mall.example/shop/fitness
('100123','dBayuFSG7lDAZ1Mw8uUzpQ==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','3F','F',3,'9','promo/100123.html','1001'), -- 川味火锅 | C
('100124','BimyoQnesF1fKL/8fPTA6A==',NULL,'电影','nGR09BZV2J0FLprhrtWFnA==','3F','F',3,'1','','1001'), -- 光影影院 | C
('100125','YcxlTkl0nlQXs0P910PxYg==',NULL,'电影','QeTSMy8XbyA/iPxCCjQovg==','10F','F',10,'0','http://m.mtime.mall.example/cinema/100125;http://m.maoyan.mall.example/cinema/100125;http://m.taobao.mall.example/cinema/100125;http://m.gewara.mall.example/cinema/100125','1001'), -- 星空影城 | X
('100126','MEVY9BgP4LuUWS/ifZH+tQ==',NULL,'餐饮','QYaoQ/K4N04jsC2OdRLdNIBA/06kkKmJ5O2dek4zkrPHiVnGLO1H7b+fC/jN6igZ','10F','F',10,'2','promo/100126.html','1001'), -- 云端餐厅 | http://mall.example/shop/skydining
('100127','osab98xbubCK2fMefNzs2Q==',NULL,'休闲;KTV','QeTSMy8XbyA/iPxCCjQovg==','10F','F',10,'0','0','1001'), -- 欢唱KTV | X
('100201','b9a4/4JQ48Ld8VO1VLh9Pg==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','1F','F',1,'1','0','1002'), -- 云帆咖啡 | C
('100202','rEx9v7inS//YSXr4p5Bkeg==',NULL,'儿童','QeTSMy8XbyA/iPxCCjQovg==','2F','F',2,'0','0','1002'), -- Kids Land | X
('100203','1VO6uZU09l0tZv/1bF9Mvg==',NULL,'电影','QeTSMy8XbyA/iPxCCjQovg==','5F','F',5,'0','http://m.mtime.mall.example/cinema/100203;http://m.maoyan.mall.example/cinema/100203','1002'), -- 云帆影城 | X
('100204','tIwphc+SASYZmInaj9hQYA==',NULL,'服饰','R9iySZyHm/9NYzLbwGJyYg==','B1','-B',1,'0','0','1002'), -- Jeans | T
('100301','VdOzlUr+S3jhdkqSb0JsTg==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','1F','F',1,'0','0','1003'), -- 明珠餐厅 | C
('100302','ixu8KO8YsXo+54gGB+pI3g==',NULL,'服饰','R9iySZyHm/9NYzLbwGJyYg==','2F','F',2,'0','0','1003'), -- 明珠时装 | T
('100401','roCYlRXDdxxJL6HPBwDXjA==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','1F','F',1,'0','0','1004'), -- 锦绣餐厅 | C
('100402','DlorF6xh2Bn1d+mm9QboIA==',NULL,'服饰','R9iySZyHm/9NYzLbwGJyYg==','2F','F',2,'0','0','1004'), -- 锦绣时装 | T
('100501','TbWV89Yv2gBGKaYrEU0PLQ==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','1F','F',1,'0','0','1005'), -- 滨江餐厅 | C
('100502','WocV9bHSXI94B3Ed2c+qjA==',NULL,'服饰','R9iySZyHm/9NYzLbwGJyYg==','2F','F',2,'0','0','1005'), -- 滨江时装 | T
('100601','SZgzIxviWEA9y1nfVK7WBw==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','1F','F',1,'0','0','1006'), -- 枫林餐厅 | C
('100602','w1wC9VOyW+7nRhfQn8j14g==',NULL,'服饰','R9iySZyHm/9NYzLbwGJyYg==','2F','F',2,'0','0','1006'), -- 枫林时装 | T
('100701','A3/511y6JyrsZSXcolvL0g==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','1F','F',1,'0','0','1007'), -- 金桥餐厅 | C
('100702','jfn3/L0ejc++mGCV6DjyYQ==',NULL,'服饰','R9iySZyHm/9NYzLbwGJyYg==','2F','F',2,'0','0','1007'), -- 金桥时装 | T
('100801','q/h2fuWnS4KEhnjk73niug==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','1F','F',1,'0','0','1008'), -- 松江餐厅 | C
('100802','JwJQmMeH2wp2+aIyh5LMBg==',NULL,'服饰','R9iySZyHm/9NYzLbwGJyYg==','2F','F',2,'0','0','1008'), -- 松江时装 | T
('100901','uyjOtK8sk5Qs3Mn2LABT2g==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','1F','F',1,'0','0','1009'), -- 海湾餐厅 | C
('100902','P+sE0PmVr6QTPG3QZG3Ctg==',NULL,'服饰','R9iySZyHm/9NYzLbwGJyYg==','2F','F',2,'0','0','1009'); -- 海湾时装 | T
CREATE TABLE shop010(shop_id VARCHAR PRIMARY KEY,shop_name VARCHAR,shop_chinesename VARCHAR,shop_type VARCHAR,shop_url VARCHAR,shop_floor VARCHAR,shop_floor_A VARCHAR,shop_floor_B INT default 0,shop_flag VARCHAR,shop_recommendUrl VARCHAR,parentId VARCHAR);
INSERT INTO shop010 VALUES
('200101','2fvl8qonDkicemKZ/+hapA==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','1F','F',1,'1','0','2001'), -- 银杏餐厅 | C
('200102','ROfHFFsnF6+GJqflksXiYA==',NULL,'餐饮','ROfHFFsnF6+GJqflksXiYA==','B1','-B',1,'0','0','2001'), -- MCD | MCD
('200103','hf1by92XhKKLbaXEo0u7Bw==',NULL,'电影','nGR09BZV2J0FLprhrtWFnA==','4F','F',4,'0','','2001'), -- 银杏影城 | C
('200104','Sw+YmxKbd3JRrHxeXfVhHw==',NULL,'休闲','QYaoQ/K4N04jsC2OdRLdNJAPWOxFQa4zdafNMOzA/vuQXczM3GWBVNutaVaPAS5z','2F','F',2,'0','0','2001'), -- 银杏书店 | http://mall.example/shop/bj-books
('200201','SgU2cL+bUdzTvDqWh5+1TA==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','1F','F',1,'0','0','2002'), -- 长河餐厅 | C
('200202','cv5DnChOfWsaQ7m2jVg9sw==',NULL,'服饰','R9iySZyHm/9NYzLbwGJyYg==','2F','F',2,'0','0','2002'), -- 长河时装 | T
('200301','+0A229RAsJTLwksY5WYp2Q==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','1F','F',1,'0','0','2003'), -- 星座餐厅 | C
('200302','rvid792Hgd+PWLEQFB2l4g==',NULL,'儿童','R9iySZyHm/9NYzLbwGJyYg==','2F','F',2,'0','0','2003'); -- 星座童装 | T
CREATE TABLE shop020(shop_id VARCHAR PRIMARY KEY,shop_name VARCHAR,shop_chinesename VARCHAR,shop_type VARCHAR,shop_url VARCHAR,shop_floor VARCHAR,shop_floor_A VARCHAR,shop_floor_B INT default 0,shop_flag VARCHAR,shop_recommendUrl VARCHAR,parentId VARCHAR);
INSERT INTO shop020 VALUES
('300101','rqHoNCiXtphl19001RHk/Q==',NULL,'餐饮','nGR09BZV2J0FLprhrtWFnA==','1F','F',1,'9','promo/300101.html','3001'), -- 花城茶楼 | C
('300102','WtsoI1+/bI6gphWKou6fuQ==',NULL,'儿童','R9iySZyHm/9NYzLbwGJyYg==','2F','F',2,'0','0','3001'); -- 花城童装 | T
