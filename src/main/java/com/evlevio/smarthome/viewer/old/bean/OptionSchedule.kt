package com.evlevio.smarthome.viewer.old.bean

/**
 * One schedule entry of an InnerDACOption. Nothing reads its content yet, so it carries no fields.
 */
class OptionSchedule
