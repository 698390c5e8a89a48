/*
 * Gives the current day from the default Calendar, as a Spanish weekday name or as a day-of-year
 * number.
 */
package com.elvevan.elcatalejo.util;

import java.util.Calendar;
import java.util.Date;

public class utilFechas {

    public static String obtenerDiaSemana() {
        String[] dias = {"Domingo", "Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado"};
        Date hoy = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(hoy);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes dias from 0.
        return dias[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String obtenerDiaAnno() {
        Date hoy = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(hoy);
        // Ranges from 1 to 366; the 32nd day of the year gives "32".
        return (String.valueOf(cal.get(Calendar.DAY_OF_YEAR)));
    }

}
