/*
 * Gives subclasses a fixed startup sequence: apply the selected theme, let the subclass build its
 * layout, bind that layout's toolbar as the action bar with an up button, then call the hooks for
 * extra toolbar setup, listeners and data, in that order.
 */
package com.drameria.colorweather;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.drameria.colorweather.utils.ImageUtils;

public abstract class BaseActivity extends AppCompatActivity {
    protected ActionBar actionBar;
    protected Toolbar  mToolbar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        ImageUtils.selectTheme(this);
        super.onCreate(savedInstanceState);

        // initView must set a content view containing R.id.toolbar, because initToolBar runs next
        // and uses the action bar built from it.
        initView();

        initToolBar();

        /**
         * 让子类实现该方法, 进一步初始化ToolBar
         */
        initExtraToolBar();

        initListener();
        initData();
    }



    private void initToolBar() {
        mToolbar = findViewById(R.id.toolbar);

        //告诉外界: 现在的Toolbar 由你来开发

        setSupportActionBar(mToolbar);
        actionBar =  getSupportActionBar();

        //设定是否显示应用程序的图标
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }


    /**
     * 初始化ToolBar
     */
    protected void initExtraToolBar(){}
    /**
     * 初始化布局
     */
    protected abstract void initView();
    /**
     * 初始化监听器
     */
    protected abstract void initListener();
    /**
     * 初始化数据
     */
    protected abstract void initData();



}
