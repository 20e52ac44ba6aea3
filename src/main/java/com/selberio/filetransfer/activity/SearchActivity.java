/*
 * Declares an empty activity that only inherits BaseActivity behaviour.
 */
package com.selberio.filetransfer.activity;

import app.transfer.util.base.BaseActivity;

public class SearchActivity extends BaseActivity {
}
