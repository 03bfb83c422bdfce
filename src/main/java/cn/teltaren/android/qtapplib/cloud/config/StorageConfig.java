package cn.teltaren.android.qtapplib.cloud.config;

import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * 金山云配置
 */
public class StorageConfig {

	/** 金山云的Access Key ID */
	public static final String accessKeyId = ProjectConfig.KSYUN_ACCESS_KEY_ID;
	/** 金山云的Access Key Secret */
	public static final String accessKeySecret = ProjectConfig.KSYUN_ACCESS_KEY_SECRET;
	/** 金山云的区域 */
	public static final String endpoint = ProjectConfig.KSYUN_ENDPOINT;
	/** 金山云的bucket名称 */
	public static final String bucketName = ProjectConfig.KSYUN_BUCKET_NAME;

	/** 分片大小：16M=16*1024*1024 */
	public static final long partSize = 1024 * 1024 * 16;

}
