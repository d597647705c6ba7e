package com.cydalia.mall;

/** Pulled down, the mall's home loads again. */
class HomeReload implements Runnable {
	private final MallHomeFragment fragment;

	HomeReload(MallHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.requestHomeData();
	}
}
