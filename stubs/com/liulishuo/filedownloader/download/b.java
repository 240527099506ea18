/*
 * Stand-in for FileDownloader's obfuscated com.liulishuo.filedownloader.download.b, a shrunk name
 * that the served library does not hold: the connection info DownloadListener.onConnected
 * receives. Only the type is used.
 */
package com.liulishuo.filedownloader.download;

public class b {
}
