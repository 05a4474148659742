package com.dorvaren.mapp.ui.base;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Adapter of an STGridPaper. The grid passes its item clicks and long clicks to the adapter.
 */
public abstract class STGridPaperAdapter extends BaseAdapter
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

}
