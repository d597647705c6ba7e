// Stand-in for the native H-code (2-D code) decoder library: this build has no such decoder, so a
// frame never yields a code: the result length is set to 0 and the result buffer is not written.
package com.tianya.hcode;

public class DecoderInterface {
    public void hcodeDecodeGray(int handle, byte[] grayFrame, int width, int height, byte[] result,
            int[] resultLen, byte[] id) {
        resultLen[0] = 0;
    }
}
