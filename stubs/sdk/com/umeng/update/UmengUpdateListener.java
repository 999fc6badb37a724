// Stand-in for the Umeng update SDK (not the real one): told the check's outcome, 0 a newer version,
// 1 none, 3 time-out.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
