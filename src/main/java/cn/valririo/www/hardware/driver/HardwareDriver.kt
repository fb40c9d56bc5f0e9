package cn.valririo.www.hardware.driver

/** The driver of a terminal's built-in hardware (RFID reader, printer…), when the terminal has one. */
interface HardwareDriver
