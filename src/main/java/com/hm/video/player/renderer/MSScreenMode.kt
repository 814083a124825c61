/*
 * Defines the screen layout modes, each tagged with an integer type code, and valueOfInt turns a
 * stored code back into its mode.
 */
package com.hm.video.player.renderer

/**
 *
 * 功能:屏幕布局模式
 *
 */
enum class MSScreenMode(val type: Int) {
    SINGLE_SCREEN(0),
    DOUBLE_SCREEN(1),
    VERTICAL_SORT(2),
    TRIANGULAR(3),
    SPECIAL_POR_SCREEN(6), //竖向
    POR_MERGE_HOR_DOUBLE_SCREEN(7),  //竖向
    POR_MERGE_HOR_SINGLE_SCREEN(8),  //竖向

    /**
     * Type codes do not follow declaration order: this constant has type 4 but ordinal 7, so store
     * and compare type, never ordinal.
     */
    LAND_TILE_SCREEN(4),  //横向  平铺
    LAND_SINGLE_SCREEN(5),  //横向  单画面
    LAND_MERGE_HOR_SINGLE_SCREEN(9); //横向 单画面


    companion object {
        /**
         * Matches the code against each constant's type; any unknown code, such as 10 or -1, falls
         * back to SINGLE_SCREEN, the same result as 0.
         */
        fun valueOfInt(type: Int): MSScreenMode {
            return when (type) {
                DOUBLE_SCREEN.type -> DOUBLE_SCREEN
                VERTICAL_SORT.type -> VERTICAL_SORT
                TRIANGULAR.type -> TRIANGULAR
                SPECIAL_POR_SCREEN.type -> SPECIAL_POR_SCREEN
                POR_MERGE_HOR_DOUBLE_SCREEN.type -> POR_MERGE_HOR_DOUBLE_SCREEN
                POR_MERGE_HOR_SINGLE_SCREEN.type -> POR_MERGE_HOR_SINGLE_SCREEN
                //横向
                LAND_TILE_SCREEN.type -> LAND_TILE_SCREEN
                LAND_SINGLE_SCREEN.type -> LAND_SINGLE_SCREEN
                LAND_MERGE_HOR_SINGLE_SCREEN.type -> LAND_MERGE_HOR_SINGLE_SCREEN
                SINGLE_SCREEN.type -> SINGLE_SCREEN
                else -> SINGLE_SCREEN
            }
        }
    }
}
