package cn.valririo.www.vo

/**
 * A table booked for an appointment (AppointmentTableStatus table).
 */
class AppointmentTableStatus(var tableUid: Long, var appointmentUid: Long, var appointmentTime: String?, var isCompleted: Int) {
    var numberOfPeople: Int = 0
}
