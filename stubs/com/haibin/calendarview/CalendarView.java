// Stand-in for com.haibin.calendarview's CalendarView (the calendar library is not served by the registries here):
// a small month grid with the members the app calls. Months are 1..12, weeks start on Sunday.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A single View drawing one month here; the library's CalendarView is a FrameLayout that pages
 * months.
 */
public class CalendarView extends View {

  public interface OnCalendarSelectListener {
    /** A date outside the range set by setRange was tapped. */
    void onCalendarOutOfRange(Calendar calendar);

    /** isClick is true for a tap, false when the selection came from code. */
    void onCalendarSelect(Calendar calendar, boolean isClick);
  }

  public interface OnMonthChangeListener {
    void onMonthChange(int year, int month);
  }

  private static final int SELECT_MODE_DEFAULT = 0;
  private static final int SELECT_MODE_SINGLE = 1;

  private final int curYear;
  private final int curMonth;
  private final int curDay;

  private int shownYear;
  private int shownMonth;
  private Calendar selected;
  private boolean onlyCurrentMode;
  private int selectMode = SELECT_MODE_DEFAULT;
  // Inclusive range as yyyyMMdd numbers.
  private int minDate = 19000101;
  private int maxDate = 20991231;
  private final Map<String, Calendar> schemes = new HashMap<>();

  private OnCalendarSelectListener selectListener;
  private OnMonthChangeListener monthChangeListener;

  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float cellHeight;

  public CalendarView(Context context) {
    this(context, null);
  }

  public CalendarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    java.util.Calendar today = java.util.Calendar.getInstance();
    curYear = today.get(java.util.Calendar.YEAR);
    curMonth = today.get(java.util.Calendar.MONTH) + 1;
    curDay = today.get(java.util.Calendar.DAY_OF_MONTH);
    shownYear = curYear;
    shownMonth = curMonth;
    float density = context.getResources().getDisplayMetrics().density;
    cellHeight = 48 * density;
    textPaint.setTextSize(14 * density);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  public int getCurYear() {
    return curYear;
  }

  public int getCurMonth() {
    return curMonth;
  }

  public int getCurDay() {
    return curDay;
  }

  /** Shows only the days of the shown month, without the neighbouring months' days. */
  public void setOnlyCurrentMode() {
    onlyCurrentMode = true;
    invalidate();
  }

  /** Selection changes only on a tap or scrollToCalendar, not on a month change. */
  public void setSelectSingleMode() {
    selectMode = SELECT_MODE_SINGLE;
  }

  public void setRange(int minYear, int minYearMonth, int minYearDay,
      int maxYear, int maxYearMonth, int maxYearDay) {
    minDate = key(minYear, minYearMonth, minYearDay);
    maxDate = key(maxYear, maxYearMonth, maxYearDay);
    // The shown month is kept within the range.
    if (key(shownYear, shownMonth, 31) < minDate) {
      showMonth(minYear, minYearMonth);
    } else if (key(shownYear, shownMonth, 1) > maxDate) {
      showMonth(maxYear, maxYearMonth);
    }
    invalidate();
  }

  public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
    selectListener = listener;
  }

  public void setOnMonthChangeListener(OnMonthChangeListener listener) {
    monthChangeListener = listener;
  }

  /** Replaces the marked dates. */
  public void setSchemeDate(Map<String, Calendar> schemeDates) {
    schemes.clear();
    if (schemeDates != null) {
      schemes.putAll(schemeDates);
    }
    invalidate();
  }

  /** Adds marked dates to those already set. */
  public void addSchemeDate(Map<String, Calendar> schemeDates) {
    if (schemeDates != null) {
      schemes.putAll(schemeDates);
    }
    invalidate();
  }

  /** Shows the previous month, if any of it lies in the range. */
  public void scrollToPre(boolean smoothScroll) {
    // smoothScroll is ignored in this stub; the library animates the month change when it is true.
    int year = shownMonth == 1 ? shownYear - 1 : shownYear;
    int month = shownMonth == 1 ? 12 : shownMonth - 1;
    if (key(year, month, 31) >= minDate) {
      showMonth(year, month);
    }
  }

  /** Shows the next month, if any of it lies in the range. */
  public void scrollToNext(boolean smoothScroll) {
    // smoothScroll is ignored here too, as in scrollToPre.
    int year = shownMonth == 12 ? shownYear + 1 : shownYear;
    int month = shownMonth == 12 ? 1 : shownMonth + 1;
    if (key(year, month, 1) <= maxDate) {
      showMonth(year, month);
    }
  }

  /** Shows the date's month and selects the date; a date outside the range is ignored. */
  public void scrollToCalendar(int year, int month, int day) {
    Calendar calendar = calendar(year, month, day);
    if (!isInRange(calendar)) {
      return;
    }
    selected = calendar;
    showMonth(year, month);
    if (selectListener != null) {
      selectListener.onCalendarSelect(calendar, false);
    }
    invalidate();
  }

  private void showMonth(int year, int month) {
    boolean changed = year != shownYear || month != shownMonth;
    shownYear = year;
    shownMonth = month;
    if (!changed) {
      return;
    }
    if (selectMode == SELECT_MODE_DEFAULT) {
      // Default mode selects today in the current month, else the month's first day.
      Calendar first = year == curYear && month == curMonth ? calendar(year, month, curDay) : calendar(year, month, 1);
      if (isInRange(first)) {
        selected = first;
        if (selectListener != null) {
          selectListener.onCalendarSelect(first, false);
        }
      }
    }
    if (monthChangeListener != null) {
      monthChangeListener.onMonthChange(year, month);
    }
    invalidate();
  }

  private boolean isInRange(Calendar calendar) {
    int k = key(calendar.getYear(), calendar.getMonth(), calendar.getDay());
    return k >= minDate && k <= maxDate;
  }

  private static int key(int year, int month, int day) {
    return (year * 100 + month) * 100 + day;
  }

  private static Calendar calendar(int year, int month, int day) {
    Calendar calendar = new Calendar();
    calendar.setYear(year);
    calendar.setMonth(month);
    calendar.setDay(day);
    return calendar;
  }

  /** Day-of-week column (0 = Sunday) of the shown month's first day. */
  private int firstColumn() {
    java.util.Calendar c = java.util.Calendar.getInstance();
    c.clear();
    c.set(shownYear, shownMonth - 1, 1);
    return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
  }

  private int daysIn(int year, int month) {
    java.util.Calendar c = java.util.Calendar.getInstance();
    c.clear();
    c.set(year, month - 1, 1);
    return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
  }

  private int rows() {
    return (firstColumn() + daysIn(shownYear, shownMonth) + 6) / 7;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = resolveSize((int) (6 * cellHeight), heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float cellWidth = getWidth() / 7f;
    int first = firstColumn();
    int days = daysIn(shownYear, shownMonth);
    int prevYear = shownMonth == 1 ? shownYear - 1 : shownYear;
    int prevMonth = shownMonth == 1 ? 12 : shownMonth - 1;
    int prevDays = daysIn(prevYear, prevMonth);
    int rows = rows();
    for (int cell = 0; cell < rows * 7; cell++) {
      int day = cell - first + 1;
      float cx = (cell % 7 + 0.5f) * cellWidth;
      float cy = (cell / 7 + 0.5f) * cellHeight;
      float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2;
      if (day < 1 || day > days) {
        if (!onlyCurrentMode) {
          textPaint.setColor(Color.LTGRAY);
          int other = day < 1 ? prevDays + day : day - days;
          canvas.drawText(String.valueOf(other), cx, baseline, textPaint);
        }
        continue;
      }
      Calendar calendar = calendar(shownYear, shownMonth, day);
      if (calendar.equals(selected)) {
        markPaint.setColor(0xFF2196F3);
        canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, markPaint);
      }
      if (schemes.containsKey(calendar.toString())) {
        markPaint.setColor(0xFFFF9800);
        canvas.drawCircle(cx, cy + cellHeight * 0.3f, cellHeight * 0.05f, markPaint);
      }
      textPaint.setColor(isInRange(calendar) ? Color.BLACK : Color.LTGRAY);
      canvas.drawText(String.valueOf(day), cx, baseline, textPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      return true;
    }
    // No swipe changes the month in this stub, only scrollToPre, scrollToNext, scrollToCalendar
    // and setRange do; the library pages months with a swipe.
    if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0) {
      return super.onTouchEvent(event);
    }
    int column = (int) (event.getX() / (getWidth() / 7f));
    int row = (int) (event.getY() / cellHeight);
    int day = row * 7 + column - firstColumn() + 1;
    // Taps on the neighbouring months' grey days are ignored here; the library moves to that month
    // and selects the tapped day.
    if (column < 0 || column > 6 || day < 1 || day > daysIn(shownYear, shownMonth)) {
      return true;
    }
    Calendar calendar = calendar(shownYear, shownMonth, day);
    if (!isInRange(calendar)) {
      if (selectListener != null) {
        selectListener.onCalendarOutOfRange(calendar);
      }
      return true;
    }
    selected = calendar;
    invalidate();
    performClick();
    if (selectListener != null) {
      selectListener.onCalendarSelect(calendar, true);
    }
    return true;
  }
}
