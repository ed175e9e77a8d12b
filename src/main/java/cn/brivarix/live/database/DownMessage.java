/*
 * Holds one row of the download table: the gift id, source URL and checksum of a gift effect file,
 * where its archive and unpacked files lie, its size, a download state and three spare text
 * fields. DownMessageDao fills it from a cursor through the full constructor or the setters, and
 * it writes the object back through the getters.
 */
package cn.brivarix.live.database;

import cn.brivarix.live.service.GiftRemoteConfig;

/**
 * 下载表实体对象
 */
public class DownMessage {
    /**
     * 主键
     */
    private Long id;
    /**
     * 特效类型
     */
    private int effecttype;
    /**
     * 礼物id
     */
    private long gid;
    /**
     * 文件下载地址
     */
    private String url;
    /**
     * 礼物特效文件MD5校验值
     */
    private String md5;
    /**
     * 礼物压缩文件地址
     */
    private String zippos;
    /**
     * 礼物特效文件的解压地址
     */
    private String srcpos;
    /**
     * 文件大小
     */
    private long filesize;
    /**
     * 下载状态
     */
    private int state;
    /**
     * 预留字段1
     */
    private String field1;
    /**
     * 预留字段2
     */
    private String field2;
    /**
     * 预留字段3
     */
    private String field3;

    public DownMessage() {
        super();
    }

    /**
     * Starts a record from remote gift config. Effect type and state begin at 0, and gid, url and
     * md5 come from the config, with md5 taken from its checksum. id stays null so an insert gets
     * a new row id. Paths, file size and the spare fields are left unset.
     */
    public DownMessage(GiftRemoteConfig body) {
        this.effecttype = 0;
        this.gid = body.gid;
        this.state = 0;
        this.url = body.url;
        this.md5 = body.checksum;
    }

    /**
     * Key-only instance; every other field keeps its default.
     */
    public DownMessage(Long id) {
        super();
        this.id = id;
    }

    /**
     * The argument order differs from the field order: gid comes before effecttype, matching
     * columns 1 and 2 as DownMessageDao.readEntity passes them.
     */
    public DownMessage(Long id, long gid, int effecttype, String url, String zippos, String srcpos, String md5,
                       long filesize, int state, String field1, String field2, String field3) {
        super();
        this.id = id;
        this.gid = gid;
        this.effecttype = effecttype;
        this.url = url;
        this.zippos = zippos;
        this.srcpos = srcpos;
        this.md5 = md5;
        this.filesize = filesize;
        this.state = state;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
    }

    /**
     * Null means the record is not yet inserted; DownMessageDao then leaves the key unbound and
     * the table assigns one.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getEffecttype() {
        return effecttype;
    }

    public void setEffecttype(int effecttype) {
        this.effecttype = effecttype;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZippos() {
        return zippos;
    }

    public void setZippos(String zippos) {
        this.zippos = zippos;
    }

    public String getSrcpos() {
        return srcpos;
    }

    public void setSrcpos(String srcpos) {
        this.srcpos = srcpos;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }


}
