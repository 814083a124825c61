/*
 * A choice of server environment with two plain entries and no numeric codes.
 */
package com.evlevio.smarthome.viewer.constant

/**
 * 服务器环境
 */
enum class ServerEnvEnum {
    TEST,
    PRODUCTION,
}
