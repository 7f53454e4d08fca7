/*
 * WebBaseFragment subclass that sets its tag and leaves listeners and title changes empty.
 */
package com.ralvilia.buyers.ui.wap;

import com.ralvilia.buyers.ui.WebBaseFragment;

public class BannerDetailFragment extends WebBaseFragment {

	
   @Override
   protected String getActivityTag() {
	return "BannerDetailFragment";

   }
   
   @Override
   public void initListener() {
	
   }
   
   @Override
   protected void changeTitle() {
	   
   }

}
