// Stand-in for the ZBar decoder (a device library): one frame; for "Y800"/"GREY" the first width*height bytes
// are the luma plane.
package net.sourceforge.zbar;

public class Image {
    final String format;
    int width;
    int height;
    byte[] data;

    public Image(String format) {
        this.format = format;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void destroy() {
        data = null;
    }
}
