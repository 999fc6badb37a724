/*
 * Closes the dialog whose button was pressed; ShopEntryAdapter uses it for the single button of
 * its network error dialog.
 */
package com.zallavik.mall.system.adapter;

import android.content.DialogInterface;

final class DismissClickListener
  implements android.content.DialogInterface.OnClickListener
{

  final ShopEntryAdapter adapter;

  DismissClickListener(ShopEntryAdapter adapter)
  {
    super();
    this.adapter = adapter;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
