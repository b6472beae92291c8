/*
 * Builds a settings row by inflating the item_set layout into this RelativeLayout and keeping its
 * two title text views and a switch. Every constructor calls initView first, so the fields exist
 * before any title setter runs. Only the two-argument constructor, used when inflating from XML,
 * reads bigTitle and smallTitle from the app's own namespace and applies them. Callers read or
 * toggle the switch through the public sw field.
 */
package com.drameria.colorweather.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.drameria.colorweather.R;

public class MySetItemView extends RelativeLayout {

	private TextView tv_bigTitle;
	private TextView tv_smallTitle;
	public Switch sw;

	public void setBigTitle(String title) {
		tv_bigTitle.setText(title);
	}

	public void setSmallTitle(String title) {
		tv_smallTitle.setText(title);
	}

	public MySetItemView(Context context, AttributeSet attrs, int defStyle) {
		/**
		 * 此构造方法用于创建View
		 * * 1、需要指定Style样式。
		 */
		super(context, attrs, defStyle);
		initView(context);

	}

	public MySetItemView(Context context, AttributeSet attrs) {
		/**
		 * 此构造方法用于创建View
		 * >attrs.getAttributeValue(namespace,name); 此name为属性名称,与attrs.xml中设置的name属性一致
		 */
		super(context, attrs);
		initView(context);
        //此处将自定义属性大标题和小标题的赋值封装起来设置title。
		String bigTitle = attrs.getAttributeValue("http://schemas.android.com/apk/com.drameria.colorweather","bigTitle");
		String smallTitle = attrs.getAttributeValue("http://schemas.android.com/apk/com.drameria.colorweather","smallTitle");
		setBigTitle(bigTitle);
		setSmallTitle(smallTitle);
	}
     
	public MySetItemView(Context context) {
		/**
		 * 此构造方法用于创建View
		 */
		super(context);
		initView(context);

	}

	private void initView(Context context) {
		/**
		 * 添加布局文件
		 */
		View.inflate(context, R.layout.item_set, this);// 将这个布局设置给当前类
		tv_bigTitle = findViewById(R.id.tv_bigtitle);
		tv_smallTitle = findViewById(R.id.tv_smalltitle);
		sw = findViewById(R.id.sw);
	}

}
