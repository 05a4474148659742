/*
 * Routes AddOneByOneDefault straight to the inherited addOneByOne, passing entities, ids and the
 * error array unchanged and returning its result.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;

import com.dorvaren.mapp.sdk.IEntity;
import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.util.List;

public class MOTO_XT701_ContactDaoV2 extends SYSContactDaoV2 {
	public MOTO_XT701_ContactDaoV2(Context context) {
		super(context);
	}

	@Override
	protected boolean AddOneByOneDefault(List<IEntity> entities,
			List<String> ids, int[] retErrs) {
		return addOneByOne(entities, ids, retErrs);
	}

}
