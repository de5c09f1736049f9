package com.daltedex.dialer.base.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the program's AppCompat pages.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
}
