package com.evlevio.smarthome.viewer.constant

/**
 * Positive values follow the adding steps in order, while negative values mark a failure or an
 * already-bound device.
 */
enum class BleDeviceStatus(val status: Int) {
    // 未添加
    NO_ADD(0),
    //准备添加
    READY_ADD(1),
    // 2创建配对码
    CREATE_BIND_CODE(2),
    //3准备连接ble
    READY_CONNECT_BLE(3),
    //4连接成功
    CONNECTED_BLE(4),
    //5发送数据成功
    SEND_DATA_SUCCESS(5),
    // 6 ble 写数据成功
    WRITE_DATA_SUCCESS(6),
    //7绑定设备到云端
    BIND_DEVICE_TO_CLOUD(7),
    //设备添加成功
    SUCCESS(8),
    //设备连接断开
    DISCONNECT(9),
    // 添加失败
    ADD_FAIL(-1),
    //设备被本人添加
    ADD_BY_SELF(-2),
    //设备被他人添加，需要用户删除重新添加
    ADD_BY_OTHER(-3);
}
