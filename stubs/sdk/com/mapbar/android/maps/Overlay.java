// Stand-in for the Mapbar map SDK: something a MapView keeps in its overlay list.
package com.mapbar.android.maps;

public class Overlay {
}
