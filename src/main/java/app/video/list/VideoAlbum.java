/*
 * Holds one video folder's bucket name, bucket id and video count for the album list.
 */
package app.video.list;

import java.util.ArrayList;

public class VideoAlbum extends ArrayList<VideoAlbum> {
	public String bucketName;
	public long bucketId;
	public int videoCount;
	
}
