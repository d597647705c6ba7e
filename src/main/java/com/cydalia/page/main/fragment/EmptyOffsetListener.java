package com.cydalia.page.main.fragment;

import com.google.android.material.appbar.AppBarLayout;

/** Offset listener that ignores every app bar offset change. */
public final class EmptyOffsetListener
implements AppBarLayout.OnOffsetChangedListener {
   /**
    * The listener holds no state, so one shared instance is enough.
    */
   public static final EmptyOffsetListener INSTANCE = new EmptyOffsetListener();

   @Override
   public final void onOffsetChanged(AppBarLayout layout, int offset) {
   }
}
