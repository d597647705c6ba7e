package com.cydalia.exposure;

/** After a collected topic's detail answered OK: the shown tab's first page again. */
class DelayedReloadRunnable implements Runnable {
	final ExposureMyFragment fragment;

	DelayedReloadRunnable(ExposureMyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.getActivity() == null)
			return;
		fragment.collectLoaded = false;
		fragment.exposureLoaded = false;
		ExposureMyFragment.loadSelectedTab(fragment);
	}
}
