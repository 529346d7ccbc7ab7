/*
 * Declares an empty package-private class with no members.
 */
package com.tordetix.nsdk.download;

class DownloadPlaceholder {
}
