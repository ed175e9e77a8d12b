package com.qualelio.vrpdlplayer.modules.main;

   /**
     * 分享项点击监听
     *
     */
   public interface ItemClickListener {
       /**
        * 点击分享项
        * @param item ShareItem
        */
       void click(ShareItem item);
   }
