/*
 * Decodes camera or image frames with DecoderInterface.hcodeDecodeGray. From the luminance bytes
 * it crops a centered square of at most 400 pixels per side, mirrors each row, and passes the crop
 * along with the device id. The result bytes are read as GB2312 text. A non-empty trimmed string
 * is sent as an "HCODE" result, and only then does the decode return true.
 */
package com.cydalia.scan;

import com.tianya.hcode.DecoderInterface;
import com.cydalia.WccApplication;
import com.cydalia.util.HardWare;

import java.io.UnsupportedEncodingException;

/**
 * Hcode解码线程
 * 
 */
public class HcodeDecodeThread extends DecodeThread {
    
    private String identify;    
    
    /**
     * Create a new thread to decode the images.
     */
	public HcodeDecodeThread(WccApplication app, DataThread dataThread)
	{
		super(app, dataThread);
		threadType = 3;
        // The device id is read once here and copied into a buffer on every decode.
        identify = HardWare.getDeviceId(app);
	}

	private boolean decodeByH(byte[] data, int dataWidth, int dataHeight) {

		if (null == data)
		{
			return false;
		}
		try
		{

			DecoderInterface HCodeDecoder = new DecoderInterface();
        	int[] result_len = new int[2];
        	byte[] result = new byte[1024];
        	int[] handle = new int[1];

        	result_len[0] = 200;
        	byte[] id = this.identify.getBytes();
        	byte[] tempid = new byte[500];
        	// Copies at most 499 bytes, so the last of the 500 bytes always stays zero.
        	for(int idi=0;idi<id.length && idi<499;idi++){
        		tempid[idi] = id[idi];
        	}
        	for(int ind = 0;ind < 1024;ind++){
        		result[ind] = 0;
        	}
        	
        	int width = dataWidth / 2	;
        	int height = dataHeight / 2;
        	
        	// 以图像中心为准截取正方形区域，边长不超过400，并做水平翻转
        	int tempw = dataWidth <= dataHeight ? dataWidth : dataHeight ;
        	// For a 640x480 frame: tempw = 480, capped at 400, half-side 200, bitwidth =
        	// ((400+3)/4)*4 = 400, bitheight = 400; for 300x250 the half-side is 125 and the width
        	// rounds up to 252.
        	int mPictureWidth_float = 400 <= tempw ? 400 : tempw;
        	mPictureWidth_float = mPictureWidth_float / 2;
        	int bitwidth = ((mPictureWidth_float*2+3)/4)*4;
        	int bitheight = mPictureWidth_float*2;
        	byte[] rotatedFrameData = new byte[bitheight*bitwidth];
        	
        	// Index of the crop's top-left pixel: for 640x480 it is (320-200) + (240-200)*640 =
        	// 25720.
        	int sfristar = (width - mPictureWidth_float) + (height - mPictureWidth_float) *dataWidth;
        	for(int i = 0;i< bitheight;i++){
        		int srcstar = sfristar + i*dataWidth;
        		// disstar starts at the end of each destination row and is decremented before each
        		// write, so source pixels land right to left, giving a horizontal mirror.
        		int disstar = (i+1)*bitwidth;
        		for(int j =0;j< bitwidth;j++){
        			rotatedFrameData[--disstar] = data[srcstar++];
        		}
        	}
        	
        	HCodeDecoder.hcodeDecodeGray(handle[0], rotatedFrameData,  bitwidth, bitheight,
        		result,result_len, tempid);
        	Wcc2dResult gcresult = new Wcc2dResult();
        	String hResult = "";
        	try {
				// The whole 1024-byte buffer is decoded; trim then removes the trailing zero bytes
				// along with whitespace.
				hResult = new String(result, "GB2312");
			} catch (UnsupportedEncodingException e1) {
			}
        	if(hResult != null){
        		hResult = hResult.trim();	
        	}
        	if(hResult.length() > 0){
        		gcresult.setFormat("HCODE");
        		gcresult.setResult(hResult);
    			sendDecodeResult(gcresult, 41364, null);
        		return true;
        	}
        	 
		}catch (Exception e){
			e.printStackTrace();
			
		}catch (ExceptionInInitializerError e){
			e.printStackTrace();
			
		}catch (NoClassDefFoundError  e){
			e.printStackTrace();
			
		}catch (UnsatisfiedLinkError  e) {
			e.printStackTrace();
			
		}
    	return false;
	}

    @Override
    protected boolean decodeBy(Object image, int width, int height)
    {
        byte[] yuv;
        // For image scans the Y plane is extracted first; otherwise the frame bytes are used as
        // they are and only the cropped region is read.
        if (isImageScan)
        {
            yuv = BaseLuminanceSource.getYData((byte[])image, width, height);
        }
        else
        {
            yuv = (byte[])image;
        }
        return decodeByH(yuv, width, height);
    }

}
