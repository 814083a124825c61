package com.hm.pass.bean

/**
 * TF卡信息
 */
data class TFCardInfo(
    var fileSysAbility: Int = 0,//SUPPORT_FILESYS_FAT32   支持文件系统FAT32
    //SUPPORT_FILESYS_EXTFS   支持文件系统extfs
    var storageAbility: Int = 0,//SUPPORT_LOCAL_STORAGE          支持本地存储
    //SUPPORT_MANUALLY_FORMAT          支持手动格式化
    //SUPPORT_TIMING_RECORD            支持告警触发定时录像
    //SUPPORT_RECORD_LOOP              支持录像覆盖（循环录像）
    //SUPPORT_FREE_SPACE               支持剩余空间查询
    //SUPPORT_SET_FILE_LENGTH          支持录像时长设置
    //SUPPORT_AUTO_CLEANUP             支持自动清理
    //SUPPORT_GET_CLOUDPAHT            支持获取存储路径信息
    var curFileSystem: Int = 0,//0表示未知格式 1表示fat32文件系统 2表示extfs文件系统
    var recordStreamID: Int = 0,//0表示主辅都录像          1表示仅主码流录像          2表示仅子码流录像
    var storageStatus: Int = 0,//存储状态，1表示可用
    var aucStorePath: String = "",//存储路径
    var loopRecord: Int = 0,//0表示覆盖录像  1表示非覆盖录像
    var duration: Int = 0,//录像时长
    var recordFull: Int = 0,//0表示不覆盖存储满，停止录像 1表示存储满，立刻对第一个视频文件覆盖
) {
    /**
     * Only a storageStatus of exactly 1 counts as usable, so the default 0 and every other code
     * report false. File system, free space and loop settings are not checked here.
     */
    fun tfCardCanUse(): Boolean {
        return storageStatus == 1
    }
}
