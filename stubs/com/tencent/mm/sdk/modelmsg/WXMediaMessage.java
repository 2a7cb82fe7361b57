// Stand-in for the WeChat SDK's message with its attached object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String description;
	public IMediaObject mediaObject;
}
