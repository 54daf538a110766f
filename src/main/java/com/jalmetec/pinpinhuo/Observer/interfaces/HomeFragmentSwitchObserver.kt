package com.jalmetec.pinpinhuo.Observer.interfaces

/**
 * Both overloads default to no-ops; a screen overrides only the ones it handles.
 */
interface HomeFragmentSwitchObserver {

    /**
     * 切换首页导航页面
     * @param father Int 一级导航页
     * @param child Int 二级导航页
     */
    fun showFragmentPage(father:Int,child:Int){}

    /**
     * 切换二级导航
     * @param child Int 二级导航页
     */
    fun showFragmentPage(child:Int){}





}
