/*
 * Group chat entity whose writeTo and readFrom are empty, so serializing it emits nothing and
 * reading leaves it unchanged.
 */
package com.dorvaren.mapp.saf;

/**
 * 群聊天类
 */
public class EntityGroupChat extends EntityBase {

	@Override
	public void writeTo(SafOutputStream _os) {

	}

	@Override
	public void readFrom(SafInputStream _is) {
	}
}
