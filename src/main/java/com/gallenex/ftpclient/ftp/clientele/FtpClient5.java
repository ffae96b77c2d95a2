package com.gallenex.ftpclient.ftp.clientele;

import com.gallenex.ftpclient.ftp.FtpException;
import com.gallenex.ftpclient.ftp.FtpInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

/**
 * Additional Features:
 * <ul>
 * <li>downloading of remote file, or whole directory, and nested directory structure</li>
 * </ul>
 */
public class FtpClient5 extends FtpClient4 {
	
	private long transferringSize;
	
	protected FtpClient5(String logFile, String errorLog) {
		super(logFile, errorLog);
		client.setCopyStreamListener(createListener());
	}
	
	/**
	 * Downloads all the entries of the current remote directory whose names match the prefix and suffix.
	 * @param prefix
	 * @param suffix
	 * @throws FtpException 
	 */
	public void downloadAll(String prefix, String suffix) throws FtpException {
		for(FTPFile ftpFile : list(prefix, suffix)) {
			if(!isEntryName(ftpFile.getName())) continue;
			download(ftpFile.getName());
		}
	}
	
	
	public void download(List<String> pathnames) throws FtpException {
		for(String pathname : pathnames) 
			download(pathname, pathname);
	}
	
	
	/**
	 * Downloads remote file specified by 'pathname'.
	 * @param pathname
	 * @return
	 * @throws FtpException 
	 */
	public boolean download(String pathname) throws FtpException {
		return download(pathname, pathname);
	}
	
	
	/**
	 * Downloads remote file or directory specified by the 'pathname'.
	 * @param pathname
	 * @param downloadAs
	 * @return
	 * @throws FtpException 
	 */
	public boolean download(String pathname, String downloadAs) throws FtpException {
		FTPFile ftpFile = getFtpFile(pathname);
		if(ftpFile!=null) {
			if(ftpFile.isFile()) return downloadFile(pathname, downloadAs);
			else if(ftpFile.isDirectory()) {
				downloadDir(pathname);
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Downloads remote dir.
	 * @param pathname
	 * @throws FtpException 
	 */
	public void downloadDir(String pathname) throws FtpException {
		List<FTPFile> list = list(pathname);
		for(FTPFile file : list) {
			if(!isEntryName(file.getName())) continue;
			String remote = getRemoteDir();
			String local = getLocalDir();
			setRemoteDir(remote + "/" + pathname);
			if(!setLocalDir(local + "/" + pathname, true)) throw new FtpException("'" + local + "/" + pathname + "' could not be created.");
			
			if(file.isDirectory()) downloadDir(file.getName());
			else downloadFile(file.getName());
			
			setRemoteDir(remote);
			setLocalDir(local, false);
		}
	}
	
	
	/**
	 * Downloads remote file.
	 * @param pathname
	 * @return
	 * @throws FtpException 
	 */
	public boolean downloadFile(String pathname) throws FtpException {
		return downloadFile(pathname, pathname);
	}
	
	
	/**
	 * Downloads remote file to a temporary file, renamed to 'downloadAs' afterwards.
	 * @return
	 * @throws FtpException 
	 */
	public boolean downloadFile(String pathname, String downloadAs) throws FtpException {
		String localDir = getLocalDir();
		String remoteDir = getRemoteDir();
		
		FTPFile ftpFile = getFtpFile(pathname);
		if(ftpFile!=null) setTransferringSize(ftpFile.getSize());
		
		File file = new File(localDir, downloadAs + ".tmp");
	
		getInterceptor().setArgs(new Object[]{pathname, downloadAs, remoteDir, localDir});
		try {
			FileOutputStream fos = new FileOutputStream(file);
			boolean success = client.retrieveFile(pathname, fos);
			fos.close();
			
			if(!success && file.exists()) file.delete();
			else Files.move(file.toPath(), new File(localDir, downloadAs).toPath(), StandardCopyOption.REPLACE_EXISTING);
			
			return success;
		} catch (IOException ex) {
			throw fail(ex);
		}finally{
			getInterceptor().end();
			setTransferringSize(0);
		}
	}
	
	
	private static boolean isEntryName(String name) {
		return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0;
	}
	
	
	private CopyStreamListener createListener() {
		return new CopyStreamListener() {
			public void bytesTransferred(CopyStreamEvent event) {
				bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(), event.getStreamSize());
			}

			public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
				((FtpInterceptor) getInterceptor()).progress(getTransferringSize(), totalBytesTransferred);
			}
		};
	}


	protected long getTransferringSize() {
		return transferringSize;
	}


	protected void setTransferringSize(long transferringSize) {
		this.transferringSize = transferringSize;
	}
}
