/*
 * Maps one row of the vr_cache_config table through DbTable column annotations: a text primary
 * key, a project code, an optional panorama index and a raw config blob, which configAsString
 * turns back into text.
 */
package com.cydetec.common.vr.cache2;

import com.cydetec.common.vr.db.DbTable;

/**
 * 实体类
 */
@DbTable(name = "vr_cache_config")
public class CacheConfig {

    public CacheConfig() {

    }

    /**
     * Keeps the given array reference as-is, so later changes to that array show up in this
     * entity.
     */
    public CacheConfig(String cacheId, String workCode, Integer panoIndex, byte[] config) {
        this.cacheId = cacheId;
        this.workCode = workCode;
        this.panoIndex = panoIndex;
        this.config = config;
    }

    /**
     * 缓存的唯一码（主键）
     */
    @DbTable.Column(name = "cache_id", type = "TEXT", isNull = false, isPrimaryKey = true, isUnique = true)
    public String cacheId;
    /**
     * web项目码
     */
    @DbTable.Column(name = "work_code", type = "TEXT", isNull = false)
    public String workCode;
    /**
     * 全景图索引
     */
    @DbTable.Column(name = "pano_index", type = "INTEGER")
    public Integer panoIndex;
    /**
     * 配置信息
     */
    @DbTable.Column(name = "config", type = "BLOB")
    public byte[] config;


    /**
     * Decodes with the platform default charset and returns null for a missing blob instead of
     * throwing.
     */
    public String configAsString() {
        return config == null ? null : new String(config);
    }
}
