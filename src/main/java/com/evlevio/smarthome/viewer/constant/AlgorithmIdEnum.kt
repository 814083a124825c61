/*
 * Detection algorithm ids, each with an int code and a reverse lookup.
 */
package com.evlevio.smarthome.viewer.constant

enum class AlgorithmIdEnum(private var value: Int) {
    /**
     * 未知
     */
    UNKNOWN(0),

    /**
     * 移动侦测
     */
    MOTION(1),

    /**
     * 人形侦测
     */
    HUMAN(2),

    /**
     * 人脸侦测
     */
    FACE(3),

    /**
     * 标签
     */
    RECOGNITION(4),


    BIRD(10),
    ;

    fun intValue(): Int {
        return value
    }

    /**
     * A member function, so it is called on an entry; 0, the codes 5 to 9 and any other unlisted
     * value return UNKNOWN.
     */
    fun valueOfInt(value: Int): AlgorithmIdEnum{
        when (value) {
            HUMAN.intValue() -> return HUMAN
            MOTION.intValue() -> return MOTION
            FACE.intValue() -> return FACE
            RECOGNITION.intValue() -> return RECOGNITION
            BIRD.intValue() -> return BIRD
        }
        return UNKNOWN
    }
}
