/*
 * Runs image matching on frames for the decode thread it extends. The inherited decodeBy hook
 * hands each frame to decodeByMatch, which calls the native matcher taken from the application and
 * reports a successful match through sendDecodeResult. Frames from non-image scans are first
 * shrunk by downSampleY to roughly 240 pixels wide.
 */
package com.cydalia.scan;

import com.cydalia.WccApplication;
import com.cydalia.match.Match;
import com.cydalia.match.ccmatch_result_t;

public class MatchDecodeThread extends DecodeThread
{
	public Match mMatcher = null;
	
	public MatchDecodeThread( WccApplication application, DataThread datathread)
	{
		super(application, datathread);
		threadType = 2;
		mMatcher = application.getMatcher();
	}
	// Keeps every scale-th pixel of the luminance plane in both directions.
	private byte[] downSampleY(byte[] y, int y_width, int y_height, int scale)
    {
		// The output holds (y_width/scale)*(y_height/scale) bytes; for 480x320 at scale 2 that is
		// 240*160 samples.
		byte[] result = new byte[(y_width/scale) * (y_height/scale)];
		try {
			int count = 0;
			int width = 0;
			int height = 0;
			for (int r = 0; r < y_height; r++)
			{
				if (r%scale != 0)
					continue;
				height++;
				// The row and column caps stop writes past the buffer when a dimension is not a
				// multiple of scale: a height of 481 at scale 2 keeps even rows 0..480, which is
				// 241 rows, and the 241st breaks out because only 240 fit.
				if (height > y_height/scale)  
					break;
				width = 0; 
				for(int c = 0; c < y_width; c++)
				{
					if (c%scale != 0)
						continue;
					width++;
					if (width > y_width/scale)   
						break;
					result[count] = y[r*y_width+c];
					count++;
				}
			
			}
				
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
    }
	private boolean decodeByMatch(byte[] data, int w, int h)
	{
		try {
			ccmatch_result_t matchResult = null;
			if (isImageScan)
			   matchResult = mMatcher.native_match(1, 0, 18, 10, 0, null, data, w, h);
			else 
			{
				// Integer division sets the step so the sampled width lands near 240; a width of
				// 720 gives scale 3 and 240 columns. The matcher is then given the reduced
				// dimensions.
				int scale = w/240;
				data = downSampleY(data, w, h, scale);
				matchResult = mMatcher.native_match(1, 0, 18, 10, 0, null, data, w/scale, h/scale);
			}
			// Only a non-null result with error 0 and a match other than LOGOFAIL counts as
			// decoded.
			if (matchResult != null && matchResult.error == 0 && matchResult.match != Match.LOGOFAIL)
			{
				sendDecodeResult(matchResult, 11469203, null);
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected boolean decodeBy( byte[] data, int width, int height) 
	{
		return decodeByMatch(data, width, height);
	}
}
