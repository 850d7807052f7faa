// Stand-in for the Easemob chat SDK's ImageMessageBody, which no registry serves: a picture
// message's content, a local image file.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

	private final File mLocalFile;

	public ImageMessageBody(File localFile) {
		mLocalFile = localFile;
	}

	public String getFileName() {
		return mLocalFile.getName();
	}
}
