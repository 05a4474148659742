/*
 * Single-method callback interface that receives the View it is invoked for.
 */
package com.dorvaren.mapp.ui.base;

import android.view.View;

public abstract interface DialogItemOnClickListener {
    public abstract void itemOnClick(View v);
}
