/*
 * Holds one download job (source URL, target file, byte counts and status) and runs a resumable
 * HTTP download that asks the server for the bytes after those already on disk. startDownload runs
 * the transfer on a new thread, while startDownloadSoftware runs it on the calling thread. Both
 * arm a 15-second stall timer and a 500 ms progress timer, then downLoad(url) reads 1024-byte
 * chunks into a temporary block file and appends that block to the target file once it passes 50
 * KB. The flags isLoading and deleted, the counter CurSize and the field curConnect are shared by
 * the download thread, the timer threads and callers of stopDownload. Status changes go through
 * setStatus and updateJob, which reach the DownloadListener, and the Parcelable methods flatten
 * the job's names, URLs, sizes and status into a Parcel.
 */
package com.cydalia.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.util.DataConverter;
import com.cydalia.util.FileManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.VeDate;
import com.cydalia.util.WccConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadJobInfo implements Parcelable {

	private final static String TAG = "DownloadJobInfo";

	/**
	 * Apart from All, each value is a distinct power of two.
	 */
	public interface State {
		public static final int All = 0;
		public static final int Unfinished = 1;
		public static final int Finished = 2;
		public static final int Deleted = 4;
	};

	/**
	 * Apart from Unknown and All, each value is a distinct power of two; setType turns off the
	 * stall check for Luxurys.
	 */
	public interface Type {
		// 任务类型
		public static final int Unknown = -1;
		public static final int All = 0;
		public static final int Apps = 1;
		public static final int Medias = 2;
		public static final int Documents = 4;
		public static final int Luxurys = 8;
		public static final int Other = 16;
	};

	/**
	 * Codes stored in CurStatus; isStartAble, isStopAble and getStatusCN group and label them.
	 */
	public interface JobStatus {
		// 任务状态
		public static final int NewJob = 0;
		public static final int Stop = 1;
		public static final int Connecting = 2;
		public static final int Loading = 3;
		public static final int Finish = 4;
		public static final int Disconnecting = 5;
		public static final int Waitting = 6;
		public static final int Md5Error = 8;
		public static final int NoSDCard = 9;
		public static final int LessSpace = 10;
		public static final int NetWorkException = 11;
		public static final int NotFind = 12;
	}

	private String JobName;
	private String FileRootDir;
	/**
	 * Directory for temporary block files, chosen in downLoad according to whether FileRootDir
	 * lies under external storage.
	 */
	private String tempDir;
	private String FileName;
	private String MD5;
	protected String oriUrl;
	protected String DownloadUrl;
	private long TotalSize;
	/**
	 * Bytes already in the target file plus, during a transfer, bytes written to the current
	 * temporary block; appendBlock relies on this sum.
	 */
	private long CurSize;
	private int CurStatus;
	private String Speed = "";
	private long lastDataArriveTime = 0;
	private long lastTimeForSpeed = 0;
	/**
	 * Polled by the read loop and the size probe; clearing it makes them stop at their next check.
	 */
	private boolean isLoading = false;
	/**
	 * Set from the Accept-Ranges or Content-Range header; when false, a stop deletes the partial
	 * file because it cannot be resumed.
	 */
	private boolean isContentRangeAble = true;
	private boolean isDecompressing = false;
	/**
	 * When true, requestFileSize runs before the transfer to learn the total length.
	 */
	protected boolean needRequestFilesize = true;
	public boolean isNotified = false;

	/**
	 * Set when a stop deletes the partial file, so appendBlock refuses to write blocks into it
	 * afterwards; the start methods reset it.
	 */
	private boolean deleted = false;

	/**
	 * Whether the start methods schedule TimeOutTimerTask.
	 */
	private boolean isCheckTimeOut = true;

	private int type = Type.Unknown;
	/**
	 * Stall-check timer, created lazily by the start methods and discarded by cancelTimers.
	 */
	private Timer mTimer1;
	/**
	 * Progress and speed timer, created lazily by the start methods and discarded by cancelTimers.
	 */
	private Timer mTimer2;
	private Thread mjobthread;
	/**
	 * Connection most recently opened by downLoad; a running transfer whose connection no longer
	 * matches it returns without reporting.
	 */
	private HttpURLConnection curConnect;

	private DownloadListener Listener;

	/**
	 * Used by CREATOR, which fills the fields through setters afterwards.
	 */
	public DownloadJobInfo() {
		CurStatus = JobStatus.Stop;
	}

	/**
	 * Copies only names, URLs, sizes, status and timestamp; MD5, type, listener, flags and timers
	 * keep their defaults.
	 */
	public DownloadJobInfo(DownloadJobInfo job) {
		this.JobName = job.JobName;
		this.FileRootDir = job.FileRootDir;
		this.FileName = job.FileName;
		this.oriUrl = job.oriUrl;
		this.DownloadUrl = job.DownloadUrl;
		this.CurStatus = job.CurStatus;
		this.CurSize = job.CurSize;
		this.TotalSize = job.TotalSize;
		this.lastDataArriveTime = job.lastDataArriveTime;
	}

	/**
	 * The file name comes from the URL with %20 replaced by underscores, or from the MD5 of the
	 * URL bytes if none can be extracted; a non-empty fileName overrides it and the job name
	 * defaults to it. FileRootDir must be set before getFilePath is used, because the size of any
	 * existing file becomes CurSize. A job with bytes on disk starts as Stop (resumable);
	 * otherwise it is NewJob.
	 */
	public DownloadJobInfo(String jobName, String fileRoot, String downloadUrl,
			String fileName, String md5) {
		setOriUrl(downloadUrl);
		FileName = DataConverter.ExtractFileName(downloadUrl);
		if (FileName != null) {
			FileName = FileName.replace("%20", "_");
		} else {
			FileName = DataConverter.getMD5(downloadUrl.getBytes());
		}
		FileRootDir = fileRoot;

		if (Validator.isEffective(fileName)) {
			FileName = fileName;
		}
		if (Validator.isEffective(jobName)) {
			JobName = jobName;
		} else {
			JobName = FileName;
		}
		CurStatus = JobStatus.NewJob;
		TotalSize = 0;
		setCurSize(FileManager.getFileSize(getFilePath()));
		if (getCurSize() > 0) {
			CurStatus = JobStatus.Stop;
		}
		MD5 = md5;
	}

	/**
	 * After the call CurSize equals the size of the target file on disk, which is zero when the
	 * file is missing.
	 */
	public void checkCurSize() {
		long filesize = FileManager.getFileSize(getFilePath());
		if (getCurSize() != filesize || filesize == 0L) {
			setCurSize(filesize);
		}
	}

	public void setDownloadListener(DownloadListener listener) {
		this.Listener = listener;
	}

	public String getJobName() {
		return JobName;
	}

	public void setJobName(String jobName) {
		this.JobName = jobName;
	}

	public String getFileRootDir() {
		return FileRootDir;
	}

	public void setFileRootDir(String fileRootDir) {
		this.FileRootDir = fileRootDir;
	}

	public String getOriUrl() {
		return oriUrl;
	}

	/**
	 * Only the trailing file name is URL-encoded, and only when the URL is exactly root plus name
	 * and does not start with WCC_URL. Each %20 is swapped for a placeholder before encoding and
	 * restored afterwards, so it is not encoded a second time. Any other URL becomes DownloadUrl
	 * unchanged.
	 */
	public void setOriUrl(String url) {
		this.oriUrl = url;
		String fileRoot = DataConverter.ExtractFileRoot(url);
		String encodefile = DataConverter.ExtractFileName(url);

		// 只对末尾文件名做URL编码，保留其中的%20
		if ((encodefile != null)
				&& (url != null)
				&& (url.equals(fileRoot + encodefile))
				&& !url.startsWith(WccConstant.WCC_URL)) {
			encodefile = encodefile.replace("%20", "#@$&");
			DownloadUrl = fileRoot
					+ DataConverter.urlEncode(encodefile).replace("#@$&",
							"%20");
		} else {
			DownloadUrl = url;
		}
	}

	/**
	 * The root and the name are joined with no separator in between; without a file name, the
	 * filtered download URL is used as the name.
	 */
	public String getFilePath() {
		if (Validator.isEffective(FileName)) {
			return FileRootDir + FileName;
		} else {
			return FileRootDir + DataConverter.FilterFileChar(DownloadUrl);
		}

	}

	public void setMD5(String md5) {
		this.MD5 = md5;
	}

	public String getMD5() {
		return MD5;
	}

	public void setFileName(String fileName) {
		this.FileName = fileName;
	}

	public String getFileName() {
		return FileName;
	}

	public void setLastUpdateTime(long time) {
		this.lastDataArriveTime = time;
	}

	public long getLastUpdateTime() {
		return lastDataArriveTime;
	}

	/**
	 * Formats the time of the last recorded data arrival as a day string.
	 */
	public String getJobTime() {
		Date date = new Date(lastDataArriveTime);
		return VeDate.getDay(date);
	}

	/**
	 * Only the network, missing-card and low-space codes fire DownLoadException. downLoad's final
	 * report also fires it for NetWorkException, so one failure can produce that callback more
	 * than once.
	 */
	public void setStatus(int status) {
		this.CurStatus = status;
		if (CurStatus == JobStatus.NetWorkException
				|| CurStatus == JobStatus.NoSDCard
				|| CurStatus == JobStatus.LessSpace) {
			if (Listener != null)
				Listener.DownLoadException(getOriUrl());
		}
	}

	public int getStatus() {
		return CurStatus;
	}

	/**
	 * Every idle or failed status, plus Waitting, can be started; Connecting, Loading, Finish and
	 * Disconnecting cannot.
	 */
	public boolean isStartAble() {
		switch (CurStatus) {
		case JobStatus.NewJob:
		case JobStatus.Stop:
		case JobStatus.LessSpace:
		case JobStatus.NoSDCard:
		case JobStatus.NetWorkException:
		case JobStatus.Md5Error:
		case JobStatus.Waitting:
		case JobStatus.NotFind:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Only statuses of a queued or running job can be stopped.
	 */
	public boolean isStopAble() {
		switch (CurStatus) {
		case JobStatus.NewJob:
		case JobStatus.Connecting:
		case JobStatus.Loading:
		case JobStatus.Waitting:
			return true;
		default:
			return false;
		}
	}

	public boolean isNotFind() {
		switch (CurStatus) {
		case JobStatus.NotFind:
			return true;
		default:
			return false;
		}
	}

	public boolean isContentRangeAble() {
		return isContentRangeAble;
	}

	/**
	 * Requires a non-null FileName, because it calls endsWith on it.
	 */
	public boolean isSetupAble() {
		return (CurStatus == JobStatus.Finish)
				&& (FileName.endsWith(".apk"));
	}

	/**
	 * A finished archive counts only if a total size was learned.
	 */
	public boolean isDecompressAble() {
		return ((CurStatus == JobStatus.Finish) && isZip() && getTotalSize() > 0);
	}

	public boolean isFinished() {
		return (CurStatus == JobStatus.Finish);
	}

	/**
	 * Decided only by the file-name checks in FileManager.
	 */
	public boolean isOpenAble() {
		return (isAudio() || isVideo() || isImage() || isDocument() || isZip() || isTxt());
	}

	public boolean isMedia() {
		return isAudio() || isVideo();
	}

	/**
	 * 判断是否为视频
	 * 
	 * @return
	 */
	public boolean isVideo() {
		return FileManager.isVideo(FileName);
	}

	/**
	 * 判断是否为音频
	 * 
	 * @return
	 */
	public boolean isAudio() {
		return FileManager.isAudio(FileName);
	}

	/**
	 * 判断是否为图片
	 * 
	 * @return
	 */
	public boolean isImage() {
		return FileManager.isImage(FileName);
	}

	/**
	 * 判断是否为文档
	 * 
	 * @return
	 */
	public boolean isDocument() {
		return FileManager.isDocument(FileName);
	}

	/**
	 * 判断是否为Text
	 * 
	 * @return
	 */
	public boolean isTxt() {
		return FileManager.isTxt(FileName);
	}

	/**
	 * 判断是否为压缩包
	 * 
	 * @return
	 */
	public boolean isZip() {
		return FileManager.isZip(FileName);
	}

	/**
	 * Only Luxurys changes isCheckTimeOut; setting another type afterwards does not turn the stall
	 * check back on.
	 */
	public void setType(int type) {
		this.type = type;
		if (type == Type.Luxurys) {
			isCheckTimeOut = false;
		}
	}

	public int getType() {
		return type;
	}

	public String getFileExtName() {
		String[] strs = DownloadUrl.split("\\.");
		return strs[strs.length - 1];
	}

	public boolean isNeedWaitOperate() {
		return (CurStatus == JobStatus.Disconnecting);
	}

	/**
	 * 获取下载状态
	 * 
	 * @return
	 */
	public String getStatusCN() {
		String status = "";
		switch (CurStatus) {
		case JobStatus.NewJob:
			status = "未下载";
			break;
		case JobStatus.Stop:
			if (TotalSize > 0 && CurSize >= TotalSize) {
				CurStatus = JobStatus.Finish;
				if (isSetupAble()) {
					status = "完成，等待安装";
				} else if (isDecompressAble()) {
					status = "完成，准备解压";
				} else {
					status = "完成";
				}
			} else
				status = "已暂停，点击继续下载";
			break;
		case JobStatus.Connecting:
			status = "正在连接";
			break;
		case JobStatus.Loading:
			status = "正在下载";
			break;
		case JobStatus.Finish:
			if (isSetupAble()) {
				status = "完成，等待安装";
			} else if (isDecompressAble()) {
				status = "完成，准备解压";
			} else {
				status = "完成";
			}
			break;
		case JobStatus.Disconnecting:
			status = "正在断开连接";
			break;
		case JobStatus.Waitting:
			status = "正在等待下载";
			break;
		case JobStatus.NotFind:
			status = "无效的地址";
			break;
		case JobStatus.Md5Error:
			status = "软件包校验错误";
			break;
		case JobStatus.NoSDCard:
			status = "未检测到SD卡";
			break;
		case JobStatus.LessSpace:
			status = "SD卡剩余空间不足";
			break;
		case JobStatus.NetWorkException:
			status = "连接失败";
			break;
		default:
			break;
		}
		return status;
	}

	/**
	 * Notifies the listener that this job's displayed state or progress changed; it is called
	 * after most status changes and by the progress timer.
	 */
	public void updateJob() {
		if (Listener != null)
			Listener.DownLoadUpdate(getOriUrl());
	}

	/**
	 * Sets the status directly, so no exception callback can fire.
	 */
	public void setWaiting() {
		this.CurStatus = JobStatus.Waitting;
		updateJob();
	}

	public boolean isWaiting() {
		return (this.CurStatus == JobStatus.Waitting);
	}

	public boolean isDownloadRunning() {
		return isLoading;
	}

	public long getTotalSize() {
		return TotalSize;
	}

	public void setTotalSize(long totalSize) {
		this.TotalSize = totalSize;
	}

	public long getCurSize() {
		return CurSize;
	}

	public void setCurSize(long curSize) {
		this.CurSize = curSize;
	}

	public void setSpeed(String speed) {
		this.Speed = speed;
	}

	public String getSpeed() {
		return Speed;
	}

	/**
	 * Speed is the bytes gained since the last tick divided by the elapsed milliseconds: 25600
	 * bytes over 500 ms gives 51200 bytes per second, formatted by RenameByteSize with "/S"
	 * appended. The first call has no earlier time, so elapsed is 0 and Speed is empty.
	 */
	private void setSpeed(int bytes, long curTime) {
		if (lastTimeForSpeed == 0) {
			lastTimeForSpeed = curTime;
		}
		int time = (int) (curTime - lastTimeForSpeed);
		if (time <= 0 || bytes <= 0) {
			Speed = "";
		} else
			Speed = DataConverter.RenameByteSize((long) bytes * 1000 / time) + "/S";
		lastTimeForSpeed = curTime;
	}

	/**
	 * Integer division truncates: CurSize 1500 of TotalSize 2048 gives "73%". An unknown total
	 * gives "0%" instead of dividing by zero.
	 */
	public String getDownloadPercent() {
		if (TotalSize == 0) {
			return "0%";
		}
		return (int) (CurSize * 100 / TotalSize) + "%";
	}

	public String getDownloadProcess() {
		return DataConverter.RenameByteSize(CurSize) + "/"
				+ DataConverter.RenameByteSize(TotalSize);
	}

	public String getCurSizeStr() {
		return DataConverter.RenameByteSize(CurSize);
	}

	/**
	 * The same steps as downLoad(), run on mjobthread by startDownload.
	 */
	private Runnable DownLoadRunnable = new Runnable() {
		public void run() {
			lastDataArriveTime = System.currentTimeMillis();
			if (needRequestFilesize && isLoading) {
				requestFileSize(DownloadUrl);
			}

			downLoad(DownloadUrl);

			cancelTimers();
		}
	};

	public void startDownloadSoftware() {
		startDownloadSoftware(isCheckTimeOut);
	}

	/**
	 * Runs the whole transfer on the calling thread and returns only when it ends. If the file
	 * already reaches a known total, the job is marked Finish and checked. A failed MD5 check sets
	 * Md5Error and deletes the file, so CurStatus is no longer Finish and a new download starts
	 * from byte 0. If a transfer is already loading, only the status is set to Loading.
	 */
	public void startDownloadSoftware(boolean isCheckTimeOut) {
		deleted = false;
		this.isCheckTimeOut = isCheckTimeOut;
		if (this.isDownloadStopped()) {
			checkCurSize();
			if (getCurSize() >= getTotalSize() && getTotalSize() != 0) {
				setStatus(JobStatus.Finish);
				if (checkMD5(getFilePath(), getMD5(), true)) {
					lastDataArriveTime = System.currentTimeMillis();
					if (Listener != null)
						Listener.DownLoadFinish(getOriUrl());
				}
			}
			if (CurStatus != JobStatus.Finish) {
				isLoading = true;
				setStatus(JobStatus.Connecting);
				updateJob();
				if (isCheckTimeOut) {
					if (mTimer1 == null) {
						mTimer1 = new Timer();
					}
					// First check after 15 s, measured from the size at start.
					mTimer1.schedule(new TimeOutTimerTask(getCurSize()),
							15 * 1000, 15 * 1000);// 每 15秒 钟检测一次是否超时
				}
				if (mTimer2 == null) {
					mTimer2 = new Timer();
				}
				mTimer2.schedule(new ProgressReportTask(getCurSize()), 500,
						500);
				downLoad();
			}
		} else {
			setStatus(JobStatus.Loading);
		}
	}

	public void startDownload() {
		startDownload(isCheckTimeOut);
	}

	/**
	 * Same as startDownloadSoftware, except the transfer runs on a new thread, which is started
	 * only after the timers are scheduled.
	 */
	public void startDownload(boolean isCheckTimeOut) {
		deleted = false;
		this.isCheckTimeOut = isCheckTimeOut;
		if (this.isDownloadStopped()) {
			checkCurSize();
			if (getCurSize() >= getTotalSize() && getTotalSize() != 0) {
				setStatus(JobStatus.Finish);
				if (checkMD5(getFilePath(), getMD5(), true)) {
					lastDataArriveTime = System.currentTimeMillis();
					if (Listener != null)
						Listener.DownLoadFinish(getOriUrl());
				}
			}
			if (CurStatus != JobStatus.Finish) {
				isLoading = true;
				setStatus(JobStatus.Connecting);
				mjobthread = new Thread(DownLoadRunnable);
				updateJob();
				if (isCheckTimeOut) {
					if (mTimer1 == null) {
						mTimer1 = new Timer();
					}
					mTimer1.schedule(new TimeOutTimerTask(getCurSize()),
							15 * 1000, 15 * 1000);// 每 15秒 钟检测一次是否超时
				}
				if (mTimer2 == null) {
					mTimer2 = new Timer();
				}
				mTimer2.schedule(new ProgressReportTask(getCurSize()), 500,
						500);
				mjobthread.start();
			}
		} else {
			setStatus(JobStatus.Loading);
		}
	}

	/**
	 * Probes the total size when needed, transfers, then stops both timers whatever the outcome.
	 */
	private void downLoad() {
		lastDataArriveTime = System.currentTimeMillis();
		if (needRequestFilesize && isLoading) {
			requestFileSize(DownloadUrl);
		}
		downLoad(DownloadUrl);
		cancelTimers();
	}

	/**
	 * Clearing isLoading ends the read loop at its next check, and the interrupt makes downLoad
	 * return at its next interrupt check. Only Connecting or Loading become Stop; a Waitting job
	 * keeps its status. A finished job is left untouched.
	 */
	public void stopDownload() {

		if (!isFinished()) {
			isLoading = false;

			if (mjobthread != null)
				try {
					mjobthread.interrupt();
				} catch (Exception e) {
				}
			if (CurStatus == JobStatus.Connecting
					|| CurStatus == JobStatus.Loading) {
				setStatus(JobStatus.Stop);
			}
			// Without range support the partial bytes cannot be resumed, so they are deleted and
			// the deleted flag keeps appendBlock from writing more.
			if (!isContentRangeAble) {
				deleted = true;
				deleteFile(JobStatus.Stop);
			}

			updateJob();
		}
	}

	/**
	 * Like stopDownload but does not interrupt the thread, so a transfer ends only through the
	 * isLoading checks.
	 */
	public void stopDownLoadPara() {

		if (!isFinished()) {
			isLoading = false;

			if (CurStatus == JobStatus.Connecting
					|| CurStatus == JobStatus.Loading) {
				setStatus(JobStatus.Stop);
			}
			if (!isContentRangeAble) {
				deleted = true;
				deleteFile(JobStatus.Stop);
			}

			updateJob();
		}
	}

	public boolean isDownloadStopped() {
		return !isLoading;
	}

	public void setDecompressing(boolean isDecompressing) {
		this.isDecompressing = isDecompressing;
	}

	public boolean isDecompressing() {
		return isDecompressing;
	}

	/**
	 * Makes up to four attempts (retry 0 to 3) and ends early once a length is known or loading is
	 * cleared; a null connection uses up an attempt. Each successful connect flips the keep-alive
	 * choice for the next attempt by setting the JVM-wide http.keepAlive property. If the known
	 * length shows that CurSize already covers the file, the job finishes without a transfer.
	 */
	private void requestFileSize(final String url) {
		int returnLenth = -1;
		boolean keepAlive = true;
		HttpURLConnection conn;
		int retry = 0;
		while (retry++ < 4 && returnLenth == -1) {
			if (!isLoading)
				break;
			conn = null;
			try {
				conn = HardWare.getNetworkConnection(url, false, false);
				if (conn == null)
					continue;
				if (keepAlive) {
					System.setProperty("http.keepAlive", "true");
					conn.setRequestProperty("Connection", "Keep-Alive");
				} else {
					System.setProperty("http.keepAlive", "false");
				}

				conn.connect();
				// getContentLength returns -1 when the server gives no length, which keeps the
				// loop retrying.
				returnLenth = conn.getContentLength();
				if (conn.getHeaderField("Accept-Ranges") != null) {
					isContentRangeAble = true;
				} else {
					isContentRangeAble = false;
				}
				if (keepAlive) {
					keepAlive = false;
				} else {
					keepAlive = true;
				}
			} catch (Exception e) {
				returnLenth = -1;
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}
		if (returnLenth != -1) {
			setTotalSize(returnLenth);
			if (CurSize >= TotalSize) {
				isLoading = false;
				setStatus(JobStatus.Finish);
				if (Listener != null)
					Listener.DownLoadFinish(getOriUrl());
			}
		}

		updateJob();
	}

	/**
	 * The status is set before the file is removed; checkCurSize then sets CurSize to the size
	 * left on disk.
	 */
	private void deleteFile(int status) {
		setStatus(status);
		try {
			FileManager.deleteFile(getFilePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkCurSize();
	}

	private void downLoad(final String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream fos = null;
		FileOutputStream temptfos = null;
		// The current millisecond count names the first temporary block; later blocks are named
		// the same way.
		String tempfileName = System.currentTimeMillis() + "";
		byte[] buf;
		// 只有下载结束或网络异常时才汇报最终状态，提前退出时不汇报
		boolean reportResult = false;
		try {
			// /////////////////////////////////////////////////////////// 请求连接
			try {
				conn = HardWare.getNetworkConnection(url, false, false);
				// Records this connection as the current one; the later comparisons with conn let
				// an older transfer notice that a newer call replaced it and return.
				curConnect = conn;
				if (conn == null) {
					isLoading = false;
					setStatus(JobStatus.NetWorkException);
					updateJob();
					return;
				}
				System.setProperty("http.keepAlive", "true");
				conn.setRequestProperty("Connection", "Keep-Alive");
				// Identity encoding keeps the length headers equal to the bytes written to disk.
				conn.setRequestProperty("Accept-Encoding", "identity");
				// With 4096 bytes on disk this asks for "bytes=4096-", the rest of the file.
				conn.setRequestProperty("Range", "bytes=" + CurSize + "-");

				buf = new byte[1024];
				conn.connect();
				if (Thread.currentThread().isInterrupted()
						|| curConnect != conn)
					return;
				// After this, a read that gets no data for 8 s throws, and the loop turns that
				// into NetWorkException.
				conn.setReadTimeout(8000);
				// 处理相应
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
						|| conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
					// A 200 to a range request means the whole file is coming, so the partial file
					// is deleted and CurSize drops to 0.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
							&& CurSize > 0) {
						FileManager.deleteFile(getFilePath());
						checkCurSize();
					}
				} else {
					if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND
							|| conn.getResponseCode() == 416) { // 不是能使用的地址，直接退出线程
						// 416 means the range starts past the end, so the bytes on disk are taken
						// as complete; 404 marks the address invalid. Both set TotalSize to
						// CurSize.
						isLoading = false;
						TotalSize = CurSize;
						if (conn.getResponseCode() == 416) {// 相当于已经
															// 达到末尾
							if (Listener != null)
								Listener.DownLoadFinish(getOriUrl());
							setStatus(JobStatus.Finish);
						} else {
							setStatus(JobStatus.NotFind);
						}
						updateJob();
						return;
					}
				}
				// 获取总长度
				in = conn.getInputStream();
				if (Thread.currentThread().isInterrupted()
						|| curConnect != conn)
					return;
				// For a ranged reply this is the remaining length: 4096 bytes on disk plus 6000
				// remaining gives a total of 10096.
				int size = conn.getContentLength();

				if (Thread.currentThread().isInterrupted()
						|| curConnect != conn)
					return;

				if (size != -1)
					setTotalSize(CurSize + size);

				// 设置是否支持断点续传
				String hc = conn.getHeaderField("Content-Range");

				if (Thread.currentThread().isInterrupted()
						|| curConnect != conn)
					return;

				if (hc != null) {
					isContentRangeAble = true;
					int index = hc.indexOf("/");
					if (index != -1) {
						size = DataConverter.parseInt(hc.substring(index + 1));
						if (size != 0)
							setTotalSize(size);
					}
				} else {
					isContentRangeAble = false;
				}

				// 检查存储并选择临时目录
				setStatus(JobStatus.Loading);
				// A target under external storage needs the card mounted and room for TotalSize -
				// CurSize bytes. These returns leave reportResult false, so the status and
				// updateJob here are the only report and the finally block only cleans up.
				if (FileRootDir.contains("" + Environment
						.getExternalStorageDirectory())) {
					if (!HardWare.isSDCardAvailable()) {
						isLoading = false;
						setStatus(JobStatus.NoSDCard);
						updateJob();
						return;
					} else {
						if (!HardWare
								.isSDCardEnoughSpace(TotalSize - CurSize)) {
							isLoading = false;
							setStatus(JobStatus.LessSpace);
							updateJob();
							return;
						} else {
							tempDir = FileManager.getExTmpDirPath();
						}
					}
				} else {
					tempDir = FileManager.getTmpDirPath();
				}

				temptfos = new FileOutputStream(tempDir + tempfileName);
			} catch (ConnectException e) {
				FileManager.deleteFile(tempDir + tempfileName);
				setStatus(JobStatus.NetWorkException);
				reportResult = true;
				return;
			} catch (Exception e) {
				FileManager.deleteFile(tempDir + tempfileName);
				// A Finish already set is kept rather than turned into a network error.
				if (getStatus() != JobStatus.Finish) {
					setStatus(JobStatus.NetWorkException);
				}
				reportResult = true;
				return;
			}
			// ///////////////////////////////////////////////// 下载文件
			int length = 0;// 本次读取的字节数
			try {
				while (true) {
					if (in == null) {
						FileManager.deleteFile(tempDir + tempfileName);
						setStatus(JobStatus.NetWorkException);
						break;
					}
					if (!this.isLoading) { // 用于中途取消
						setStatus(JobStatus.Stop);
						break;
					}
					try {
						length = in.read(buf, 0, 1024);
					} catch (Exception e) {
						FileManager.deleteFile(tempDir + tempfileName);
						setStatus(JobStatus.NetWorkException);
						break;
					}
					// An interrupted or superseded transfer closes its streams and returns without
					// reporting. The dropped block's bytes are still counted in CurSize until a
					// start method calls checkCurSize again.
					if (Thread.currentThread().isInterrupted()
							|| curConnect != conn) {
						FileManager.deleteFile(tempDir + tempfileName);
						if (temptfos != null)
							try {
								temptfos.close();
							} catch (Exception e) {
							}
						if (in != null)
							try {
								in.close();
							} catch (Exception e) {
							}
						if (conn != null) {
							try {
								conn.disconnect();
								conn = null;
							} catch (Exception e) {
							}
						}
						return;
					}
					////////////// 读到流末尾，或长度超过TotalSize
					if (length < 0 || (TotalSize > 0 && CurSize + length > TotalSize)) {
						//// 当前长度已达到预期长度，认为已完成
						if (length < 0 && TotalSize == 0 && CurSize > 0) {
							setTotalSize(CurSize);
							setStatus(JobStatus.Finish);
						} else if (CurSize == TotalSize && TotalSize != 0) {
							setStatus(JobStatus.Finish);
						} else {
							FileManager.deleteFile(tempDir + tempfileName);
							setStatus(JobStatus.NetWorkException);
						}
						break;
					}
					// Checked again after the read, so bytes arriving after a stop are not
					// written.
					if (!this.isLoading) { // 用于中途取消
						setStatus(JobStatus.Stop);
						break;
					}
					temptfos.write(buf, 0, length);
					// 如果已经写满50K，则追加到文件中
					CurSize += length;
					// With 1024-byte reads, the 51st read leaves 52224 bytes in the block, which
					// is more than 51200. The block is then closed, appended to the target, and
					// replaced by a new block file.
					if (FileManager.getFileSize(tempDir + tempfileName) > 51200L) {
						String tempfile = System.currentTimeMillis() + "";
						try {
							temptfos.flush();
							temptfos.close();
						} catch (Exception e) {
						}
						if (!appendBlock(conn, tempfileName)) {
							FileManager.deleteFile(tempDir + tempfileName);
							setStatus(JobStatus.NetWorkException);
							break;
						}
						fos = new FileOutputStream(tempDir + tempfile);
						tempfileName = tempfile;
						temptfos = fos;
					}
				}
				// Only Stop or Finish keeps the last partial block; a stop thus keeps all bytes
				// read so far, for resuming. checkMD5 acts only when the status is Finish.
				if (getStatus() == JobStatus.Stop
						|| getStatus() == JobStatus.Finish) {
					try {
						temptfos.flush();
					} catch (Exception e) {
					}
					if (!appendBlock(conn, tempfileName)) {
						FileManager.deleteFile(tempDir + tempfileName);
						setStatus(JobStatus.NetWorkException);
					} else {
						checkMD5(getFilePath(), getMD5(), true);
					}
				}
			} catch (ConnectException e) {
				FileManager.deleteFile(tempDir + tempfileName);
				setStatus(JobStatus.NetWorkException);
			} catch (Exception e) {
				FileManager.deleteFile(tempDir + tempfileName);
				if (getStatus() != JobStatus.Finish) {
					setStatus(JobStatus.NetWorkException);
				}
			}
			// Both loop outcomes, success or failure, lead to the final report.
			reportResult = true;
		} finally {
			// The current temporary block is always removed, whether or not it was appended.
			FileManager.deleteFile(tempDir + tempfileName);
			if (fos != null)
				try {
					fos.close();
				} catch (Exception e) {
				}
			if (temptfos != null)
				try {
					temptfos.close();
				} catch (Exception e) {
				}
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
				}
			if (conn != null)
				conn.disconnect();
			// The final report clears isLoading, syncs CurSize with the disk, turns Disconnecting
			// into Stop, and calls the finish or exception callback.
			if (reportResult) {
				isLoading = false;
				lastDataArriveTime = System.currentTimeMillis();
				checkCurSize();
				if (getStatus() == JobStatus.Disconnecting) {
					setStatus(JobStatus.Stop);
				}
				updateJob();
				if (Listener != null) {
					if (getStatus() == JobStatus.Finish) {
						Listener.DownLoadFinish(getOriUrl());
					} else if (getStatus() == JobStatus.NetWorkException) {
						Listener.DownLoadException(getOriUrl());
					}
				}
			}
		}
	}

	/**
	 * 追加文件 成功返回true，否则返回false
	 * 
	 * @param conn
	 * @param tempfileName
	 */
	private boolean appendBlock(Object conn, String tempfileName) {
		// Once a stop has deleted the file, nothing more is appended and the caller treats the
		// block as failed.
		if (deleted)
			return false;
		boolean isTogether = true;
		// Appends only if the sizes agree: a 102400-byte target plus a 52224-byte block must equal
		// a CurSize of 154624; otherwise false is returned and the caller records a network error.
		if ((FileManager.getFileSize(getFilePath()) + FileManager
				.getFileSize(tempDir + tempfileName)) == getCurSize()) {
			if (!deleted) {
				FileManager.appendBlock(getFilePath(), tempDir + tempfileName);
				checkCurSize();
				FileManager.deleteFile(tempDir + tempfileName);
			}
		} else {
			isTogether = false;

		}
		return isTogether;
	}

	/**
	 * 检查软件MD5并做相应处理
	 * 
	 * @param filePath
	 * @param md5
	 * @param toDelete
	 * @return
	 */
	private boolean checkMD5(String filePath, String md5, boolean toDelete) {
		boolean result = true;
		// Only finished jobs whose name starts with the prefix "com.cydalia_V" are checked; all
		// others pass. A missing expected hash fails the check, while an exception while hashing
		// counts as a pass.
		if (getStatus() == JobStatus.Finish && getJobName() != null
				&& getJobName().startsWith("com.cydalia_V")) {
			try {
				String filemd5 = FileManager.getMD5(filePath);
				if (md5 == null || !md5.equals(filemd5)) {
					// With toDelete, a mismatch sets Md5Error, removes the file and resets
					// CurSize, so the next start downloads from scratch.
					if (toDelete) {
						setStatus(JobStatus.Md5Error);
						try {
							FileManager.deleteFile(filePath);
						} catch (Exception e) {
						}
						checkCurSize();
						updateJob();
					}
					result = false;
				}
			} catch (Exception e) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * <p>
	 * 功能描述：清除所有定时器
	 * 
	 */
	public void cancelTimers() {
		// A cancelled Timer cannot schedule new tasks, so the fields are nulled and the start
		// methods create fresh timers.
		if (mTimer1 != null) {
			mTimer1.cancel();
			mTimer1 = null;
		}
		if (mTimer2 != null) {
			mTimer2.cancel();
			mTimer2 = null;
		}
	}

	/**
	 * Every 15 s, compares CurSize with its value at the previous tick. A gain under 100 bytes
	 * (for example 20000 to 20050) or a known total already reached stops the download and both
	 * timers.
	 */
	private class TimeOutTimerTask extends TimerTask {

		long oldsize;

		TimeOutTimerTask(long size) {
			oldsize = size;
		}

		public void run() {
			if ((getCurSize() - oldsize < 100)
					|| (getCurSize() >= getTotalSize() && getTotalSize() != 0)) {
				stopDownload();
				cancelTimers();
			}
			oldsize = getCurSize();
		}
	}

	/**
	 * Every 500 ms, passes the bytes gained since the previous tick to setSpeed and pushes an
	 * update.
	 */
	private class ProgressReportTask extends TimerTask {

		long oldsize;

		ProgressReportTask(long size) {
			oldsize = size;
		}

		public void run() {
			setSpeed((int) (getCurSize() - oldsize), System.currentTimeMillis());
			oldsize = getCurSize();
			updateJob();
		}
	}

	public Intent makeNotificationIntent() {
		Intent mIntent = new Intent();
		mIntent.setAction(Intent.ACTION_VIEW);
		// For an APK, the directory is made world-searchable and the file world-readable before
		// the file is given to the viewer.
		if (isSetupAble()) {
			FileManager.changeMod("755", this.getFileRootDir());
			FileManager.changeMod("644", this.getFilePath());
			mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mIntent.setDataAndType(
					Uri.fromFile(new File(this.getFilePath())),
					"application/vnd.android.package-archive");
		} else {

			// Audio, video, image, document and text files are wrapped in a chooser with a prompt;
			// archives are not, and unrecognised files get a VIEW intent with no data.
			if (isAudio()) {
				Uri uri = android.net.Uri.fromFile(new File(this.getFilePath()));
				mIntent.setDataAndType(uri, "audio/*");
				mIntent = Intent.createChooser(mIntent, "请选择播放器");
			} else if (isVideo()) {
				Uri uri = android.net.Uri.fromFile(new File(this.getFilePath()));
				mIntent.setDataAndType(uri, "video/*");
				mIntent = Intent.createChooser(mIntent, "请选择播放器");
			} else if (isImage()) {
				Uri uri = Uri.fromFile(new File(this.getFilePath()));
				mIntent.setDataAndType(uri, "image/*");
				mIntent = Intent.createChooser(mIntent, "请选择图片浏览器");
			} else if (isDocument()) {
				Uri uri = Uri.fromFile(new File(this.getFilePath()));
				mIntent.setDataAndType(uri, "application/*");
				mIntent = Intent.createChooser(mIntent, "请选择文档阅读器");
			} else if (isTxt()) {
				Uri uri = Uri.fromFile(new File(this.getFilePath()));
				mIntent.setDataAndType(uri, "text/*");
				mIntent = Intent.createChooser(mIntent, "请选择文档阅读器");
			} else if (isZip()) {
				Uri uri = Uri.fromFile(new File(this.getFilePath()));
				mIntent.setDataAndType(uri, "application/*");
			}
		}
		return mIntent;
	}

	/**
	 * Chooses data and type with the same checks as makeNotificationIntent, but without a chooser.
	 */
	public Intent makeSendIntent() {
		Intent mIntent = new Intent();
		mIntent.setAction(Intent.ACTION_SEND);
		if (isAudio()) {
			Uri uri = android.net.Uri.fromFile(new File(this.getFilePath()));
			mIntent.setDataAndType(uri, "audio/*");
		} else if (isVideo()) {
			Uri uri = android.net.Uri.fromFile(new File(this.getFilePath()));
			mIntent.setDataAndType(uri, "video/*");
		} else if (isImage()) {
			Uri uri = Uri.fromFile(new File(this.getFilePath()));
			mIntent.setDataAndType(uri, "image/*");
		} else if (isDocument()) {
			Uri uri = Uri.fromFile(new File(this.getFilePath()));
			mIntent.setDataAndType(uri, "application/*");
		} else if (isTxt()) {
			Uri uri = Uri.fromFile(new File(this.getFilePath()));
			mIntent.setDataAndType(uri, "text/*");
		} else if (isZip()) {
			Uri uri = Uri.fromFile(new File(this.getFilePath()));
			mIntent.setDataAndType(uri, "application/*");
		}
		return mIntent;
	}

	public void setCheckTimeOut(boolean isCheckTimeOut) {
		this.isCheckTimeOut = isCheckTimeOut;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Six strings, then three longs with the status widened to long; CREATOR reads them in the
		// same order. DownloadUrl, type, flags and listener are not written; DownloadUrl is
		// rebuilt from oriUrl by setOriUrl.
		String[] data = new String[6];
		data[0] = JobName;
		data[1] = Speed;
		data[2] = oriUrl;
		data[3] = FileRootDir;
		data[4] = FileName;
		data[5] = MD5;
		dest.writeStringArray(data);
		long[] data1 = new long[3];
		data1[0] = TotalSize;
		data1[1] = CurSize;
		data1[2] = CurStatus;
		dest.writeLongArray(data1);
	}

	public static final Parcelable.Creator<DownloadJobInfo> CREATOR = new Creator<DownloadJobInfo>() {

		@Override
		public DownloadJobInfo createFromParcel(Parcel source) {
			DownloadJobInfo item = new DownloadJobInfo();
			String[] data = new String[6];
			source.readStringArray(data);
			long[] data1 = new long[3];
			source.readLongArray(data1);
			try {
				item.setJobName(data[0]);
				item.setSpeed(data[1]);
				item.setOriUrl(data[2]);
				item.setFileRootDir(data[3]);
				item.setFileName(data[4]);
				item.setMD5(data[5]);
				item.setTotalSize(data1[0]);
				item.setCurSize(data1[1]);
				item.setStatus((int) data1[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return item;
		}

		@Override
		public DownloadJobInfo[] newArray(int size) {
			return new DownloadJobInfo[size];
		}

	};

	/**
	 * Calls getStatusCN, which can move a completed Stop job to Finish.
	 */
	public String toString() {
		return "Jobname=" + JobName + ", oriurl=" + oriUrl + ", downurl="
				+ DownloadUrl + ", FileDir=" + FileRootDir + ", FileMD5="
				+ MD5 + ", isContentRangeAble=" + isContentRangeAble
				+ ", filename=" + FileName + ", status=" + getStatusCN()
				+ ", cursize=" + getCurSize() + ", total=" + getTotalSize()
				+ ", this hashcode=" + this.hashCode();
	};

}
