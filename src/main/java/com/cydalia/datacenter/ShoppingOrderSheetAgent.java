/*
 * Plugs ShoppingOrderSheet into the WccAgent cycle only as far as creating an empty sheet for
 * temporary data; parsing reports false, the request and search key come back null, and building
 * and both release hooks do nothing.
 */
package com.cydalia.datacenter;

import com.cydalia.user.ShoppingOrderSheet;
import com.cydalia.util.MapArgs;

public class ShoppingOrderSheetAgent extends WccAgent<ShoppingOrderSheet>{
	@Override
	ShoppingOrderSheet CreateTmpData() {
		return new ShoppingOrderSheet();
	}

	@Override
	boolean Parser(String Json, ShoppingOrderSheet info, MapArgs Args) {
		return false;
	}

	@Override
	void Build(ShoppingOrderSheet oldinfo, ShoppingOrderSheet tmpinfo,
			MapArgs Args) throws Exception {
		
	}

	@Override
	String MakeSearchKey(MapArgs Args) throws Exception {
		return null;
	}

	@Override
	public void ReleaseData() {
		
	}

	@Override
	void ReleaseTmpData() {
		
	}

	@Override
	String DataRequest(MapArgs Args) {
		return null;
	}

}
