/*
 * Carries the cloud storage credential issued for one device and user, plus the object path and
 * validity times. It can travel between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor move the same thirteen fields in one fixed order, and CREATOR is how the
 * platform rebuilds an instance from that stream. getFileBucketName and getFileName both split
 * aws_file_path on '/' and separate the two parts only when the split yields exactly two pieces.
 */
package com.nordaren.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class XmCloudCredentialInfo  implements Parcelable {
    int device_id; // 设备id
    int user_id; // 用户id
    String aws_file_path; // aws文件路径
    String access_key_id;// 客户端访问文件使用key
    String secret_access_key; // 客户端密钥
    String session_token; // 会话令牌
    int cloud_provider_id; // 云服务商id
    int effective_video_start_time; // 有效录像开始时间
    int effective_video_end_time; // 有效录像结束时间
    int credential_lose_time; // 凭证失效时间
    String server; // 服务器地址,EG: http://s3.us-west-2.amazonaws.com/

    /**
     * Leaves the numbers at 0 and the strings null; the fields are then filled through setters.
     */
    public XmCloudCredentialInfo() {
    }

    public  int getUser_id() {
        return user_id;
    }


    public  void setUser_id(int user_id) {
        this.user_id = user_id;
    }


    public  int getDevice_id() {
        return device_id;
    }


    public  void setDevice_id(int device_id) {
        this.device_id = device_id;
    }


    public  int getCredential_lose_time() {
        return credential_lose_time;
    }


    public  void setCredential_lose_time(int credential_lose_time) {
        this.credential_lose_time = credential_lose_time;
    }


    public  String getAws_file_path() {
        return aws_file_path;
    }


    public  void setAws_file_path(String aws_file_path) {
        this.aws_file_path = aws_file_path;
    }


    public  String getAccess_key_id() {
        return access_key_id;
    }


    public  void setAccess_key_id(String access_key_id) {
        this.access_key_id = access_key_id;
    }


    public  String getSecret_access_key() {
        return secret_access_key;
    }


    public  void setSecret_access_key(String secret_access_key) {
        this.secret_access_key = secret_access_key;
    }


    public  String getSession_token() {
        return session_token;
    }


    public  void setSession_token(String session_token) {
        this.session_token = session_token;
    }


    /**
     * 获取文件存储的 bucket 的桶名
     */
    public  String getFileBucketName() {
        // TextUtils.isEmpty covers both null and "", so an unset path gives an empty bucket name
        // rather than an exception.
        if (TextUtils.isEmpty(aws_file_path)) {
            return "";
        }
        String[] paths = aws_file_path.split("/");
        // String.split drops trailing empty parts. So "bucket/clip.mp4" gives "bucket", "bucket/"
        // has one part and returns "bucket/" whole, "a/b/c" has three parts and also returns the
        // whole path, and "/clip.mp4" gives an empty bucket.
        if (paths.length == 2) {
            return paths[0];
        } else {
            return aws_file_path;
        }
    }

    /**
     * 获取文件名
     */
    public  String getFileName() {
        if (TextUtils.isEmpty(aws_file_path)) {
            return "";
        }
        String[] paths = aws_file_path.split("/");
        // Uses the same split as getFileBucketName, so "bucket/clip.mp4" gives "clip.mp4". A path
        // that does not split into exactly two parts comes back unchanged, and then the bucket and
        // the file name are the same string.
        if (paths.length == 2) {
            return paths[1];
        } else {
            return aws_file_path;
        }
    }

    @Override
    public  String toString() {
        // Lists the ids, the path, the key fields and the three times. cloud_provider_id, host,
        // region and server are not included.
        return "userid:" + user_id + "==device_id" + device_id + "==aws_file_path:" + aws_file_path + "==access_key_id:" + access_key_id + "==secret_access_key:" + secret_access_key + "==+session_token:" + session_token + "==effective_video_start_time:" + effective_video_start_time + "==effective_video_end_time:" + effective_video_end_time + "==credential_lose_time:" + credential_lose_time;
    }

    public  int getCloud_provider_id() {
        return cloud_provider_id;
    }

    public  void setCloud_provider_id(int cloud_provider_id) {
        this.cloud_provider_id = cloud_provider_id;
    }

    public  int getEffective_video_start_time() {
        return effective_video_start_time;
    }

    public  void setEffective_video_start_time(int effective_video_start_time) {
        this.effective_video_start_time = effective_video_start_time;
    }

    public  int getEffective_video_end_time() {
        return effective_video_end_time;
    }

    public  void setEffective_video_end_time(int effective_video_end_time) {
        this.effective_video_end_time = effective_video_end_time;
    }

    /**
     * Declared here but parcelled like the rest, after credential_lose_time and before server.
     */
    String host ; // 服务器地址,EG: http://s3.us-west-2.amazonaws.com/
    String region ; // 服务器所在区域

    public  String getHost() {
        return host;
    }

    public  void setHost(String host) {
        this.host = host;
    }

    public  String getRegion() {
        return region;
    }

    public  void setRegion(String region) {
        this.region = region;
    }

    public  String getServer() {
        return server;
    }

    public  void setServer(String server) {
        this.server = server;
    }

    /**
     * Reads in exactly the order writeToParcel writes, because ints and strings are not tagged.
     * Adding, removing or reordering a field on one side only shifts every later value into the
     * wrong field.
     */
    protected XmCloudCredentialInfo(Parcel in) {
        device_id = in.readInt();
        user_id = in.readInt();
        cloud_provider_id = in.readInt();
        aws_file_path = in.readString();
        access_key_id = in.readString();
        secret_access_key = in.readString();
        session_token = in.readString();
        effective_video_start_time = in.readInt();
        effective_video_end_time = in.readInt();
        credential_lose_time = in.readInt();
        host = in.readString();
        region = in.readString();
        server = in.readString();
    }


    @Override
    public  int describeContents() {
        // A value of 0 means no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public  void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(device_id);
        dest.writeInt(user_id);
        dest.writeInt(cloud_provider_id);
        dest.writeString(aws_file_path);
        dest.writeString(access_key_id);
        dest.writeString(secret_access_key);
        dest.writeString(session_token);
        dest.writeInt(effective_video_start_time);
        dest.writeInt(effective_video_end_time);
        dest.writeInt(credential_lose_time);
        dest.writeString(host);
        dest.writeString(region);
        dest.writeString(server);
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the protected Parcel constructor, and
     * newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<XmCloudCredentialInfo> CREATOR = new Parcelable.Creator<XmCloudCredentialInfo>() {
        @Override
        public  XmCloudCredentialInfo createFromParcel(Parcel in) {
            return new XmCloudCredentialInfo(in);
        }

        @Override
        public  XmCloudCredentialInfo[] newArray(int count) {
            return new XmCloudCredentialInfo[count];
        }
    };
}
