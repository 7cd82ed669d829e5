/*
 * Supplies a javax.xml.datatype factory in which every method hands its arguments on unchanged to
 * DurationImpl or XMLGregorianCalendarImpl, so parsing, validation and field rules live in those
 * classes. It keeps no state, so one instance can serve any number of calls.
 */
package com.ralrevex.orionandroid.extensions.util.formatter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

public class DatatypeFactoryImpl extends DatatypeFactory {

    @Override
    public Duration newDuration(long durationInMilliseconds) {
        return new DurationImpl(durationInMilliseconds);
    }

    @Override
    public Duration newDuration(String lexicalRepresentation) {
        return new DurationImpl(lexicalRepresentation);
    }

    /**
     * Arguments go in the same order to the matching DurationImpl constructor, and the factory
     * adds no checks of its own.
     */
    @Override
    public Duration newDuration(boolean isPositive, BigInteger years, BigInteger months, BigInteger days, BigInteger hours, BigInteger minutes, BigDecimal seconds) {
        return new DurationImpl(isPositive, years, months, days, hours, minutes, seconds);
    }

    @Override
    public XMLGregorianCalendar newXMLGregorianCalendar() {
        return new XMLGregorianCalendarImpl();
    }

    @Override
    public XMLGregorianCalendar newXMLGregorianCalendar(int year, int month, int day, int hour, int minute, int second, int millisecond, int timezone) {
        // The int-millisecond form goes through the static createDateTime helper, while the form
        // with a BigInteger year and a BigDecimal fractional second calls a constructor directly.
        return XMLGregorianCalendarImpl.createDateTime(year, month, day, hour, minute, second, millisecond, timezone);
    }

    @Override
    public XMLGregorianCalendar newXMLGregorianCalendar(String lexicalRepresentation) {
        return new XMLGregorianCalendarImpl(lexicalRepresentation);
    }

    @Override
    public XMLGregorianCalendar newXMLGregorianCalendar(BigInteger year, int month, int day, int hour, int minute, int second, BigDecimal fractionalSecond, int timezone) {
        return new XMLGregorianCalendarImpl(year, month, day, hour, minute, second, fractionalSecond, timezone);
    }

    @Override
    public XMLGregorianCalendar newXMLGregorianCalendar(GregorianCalendar cal) {
        // The GregorianCalendar is passed straight on, and any conversion of its fields happens in
        // XMLGregorianCalendarImpl.
        return new XMLGregorianCalendarImpl(cal);
    }
}
