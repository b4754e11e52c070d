/*
 * Base for the masterclean screens. onCreate fills the context, application and ad-helper fields,
 * both setContentView overloads bind ButterKnife views right after the layout is set, and
 * openActivity starts another screen.
 */
package com.telvolor.masterclean.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import garvivio.bananaone.app.BananaApp;

/**
 * AppCompat activity (with the theme's action bar) that the screens extend: it sets the contexts
 * and the ad helper before the subclass's onCreate code runs, and binds the generated
 * *_ViewBinding once the content view is set.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected Context appContext;
    protected Context hostContext;
    protected BananaApp bananaApp;
    protected BananaApp adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so they are ready for anything that runs during it.
        // getApplication is cast to BananaApp and throws if the application is another class.
        context = this;
        appContext = getApplicationContext();
        hostContext = appContext;
        bananaApp = (BananaApp) getApplication();
        // The same object as bananaApp, under a second name.
        adHelper = bananaApp;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must come after the layout is set, since the bound views have to exist.
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    protected void openActivity(Class<?> aClass) {
        openActivity(aClass, null);
    }

    protected void openActivity(Class<?> aClass, Bundle bundle) {
        Intent intent = new Intent(context, aClass);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    /** Hook run at the end of a subclass's onCreate. */
    protected void afterCreate() {
    }
}
