/*
 * A SYSContactDaoV1 variant whose two photo hooks have empty bodies, so writing a record's photo
 * and loading photos into the record list both do nothing.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.net.Uri;

import com.dorvaren.mapp.sdk.Record;
import com.dorvaren.mapp.sdk.SYSContactDaoV1;

import java.util.ArrayList;

public class SumSung_I7500_ContactDaoV1 extends SYSContactDaoV1
{

	public SumSung_I7500_ContactDaoV1(Context context)
    {
        super(context);
    }


	// 不处理头像
    protected void addPhotoDefault(Uri uri, Record curRecord){

	}
	// 不查询头像
	protected void queryPhotoToList(ArrayList<Record> currentContent, String id){
		
	}

	

}
