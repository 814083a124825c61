// Stand-in for com.haibin.calendarview's Calendar (the calendar library is not served by the registries here):
// one day of the Gregorian calendar, month 1..12.
package com.haibin.calendarview;

/**
 * Holds only year, month and day here; the library's Calendar also carries scheme and lunar data.
 */
public class Calendar {
  private int year;
  private int month;
  private int day;

  public int getYear() {
    return year;
  }

  public void setYear(int year) {
    this.year = year;
  }

  public int getMonth() {
    return month;
  }

  public void setMonth(int month) {
    this.month = month;
  }

  public int getDay() {
    return day;
  }

  public void setDay(int day) {
    this.day = day;
  }

  /** yyyyMMdd, e.g. 20240305. */
  @Override
  public String toString() {
    return year + (month < 10 ? "0" + month : String.valueOf(month)) + (day < 10 ? "0" + day : String.valueOf(day));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Calendar)) return false;
    Calendar that = (Calendar) o;
    return year == that.year && month == that.month && day == that.day;
  }

  @Override
  public int hashCode() {
    return (year * 100 + month) * 100 + day;
  }
}
