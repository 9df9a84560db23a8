/*
 * Holds one device's UID, password, nickname, push interval and color tag, and is Parcelable so it
 * can travel between components. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package addition.TUTK;

import android.os.Parcel;
import android.os.Parcelable;

public class DevInfo implements Parcelable{
	private String mUID = "";
	private String mPwd = "";
	private String mName = "";
	private String mColor = "";
	private int mInterval = 0;

	/**
	 * The order must match writeToParcel: UID, password, name, then the interval int, then color.
	 * The UID is read back as stored, without refiltering.
	 */
	protected DevInfo(Parcel in) {
		mUID = in.readString();
		mPwd = in.readString();
		mName = in.readString();
		mInterval = in.readInt();
		mColor = in.readString();
	}

	/**
	 * Keeps only uppercase letters and digits of the UID, so "ab12-CD 9" becomes "12CD9" and null
	 * becomes "".
	 */
	public DevInfo(String uid,String pwd,String nickname,int pushInterval,String colorTag)
	{
		//check if there are some invalid characters and delete them
		String validUID = "";
		if(uid != null)
		{
			for(int i = 0; i < uid.length(); i ++)
			{
				if(uid.substring(i,i+1).matches("[A-Z0-9]{1}"))
				{
					validUID += uid.substring(i,i+1);
				}
			}
		}
		mUID = validUID;
		mPwd = pwd;
		mName = nickname;
		mInterval = pushInterval;
		mColor = colorTag;
	}
	
	public DevInfo(String uid,String pwd,String nickname,int pushInterval)
	{
		// Defaults the color tag to "#000000".
		this(uid,pwd,nickname,pushInterval,"#000000");
	}

	public void setDevPwd(String pwd)
	{
		mPwd = pwd;
	}
	
	public void setDevNickname(String nickname) 
	{
		mName = nickname;
	}
	
	public void setDevPushInterval(int interval)
	{
		mInterval = interval;
	}
	
	public void setDevColorTag(String colorTag)
	{
		mColor = colorTag;
	}
	
	public String getDevUID()
	{
		return mUID;
	}
	
	public String getDevPwd()
	{
		return mPwd;
	}
	
	public String getDevNickname()
	{
		return mName;
	}
	
	public int getDevPushInterval()
	{
		return mInterval;
	}
	
	public String getDevColorTag()
	{
		return mColor;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(mUID);
		parcel.writeString(mPwd);
		parcel.writeString(mName);
		parcel.writeInt(mInterval);
		parcel.writeString(mColor);
	}

	public static final Creator<DevInfo> CREATOR = new Creator<DevInfo>() {
		@Override
		public DevInfo createFromParcel(Parcel in) {
			return new DevInfo(in);
		}

		@Override
		public DevInfo[] newArray(int size) {
			return new DevInfo[size];
		}
	};
}
