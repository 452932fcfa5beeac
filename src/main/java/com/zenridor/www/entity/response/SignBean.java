/*
 * Holds the sign-in calendar as seven named DayBean fields rather than a list, plus the
 * signDaysTime text. Code that walks the week must read firstDay through seventhDay in turn, and
 * any day stays null if it was never set. A DayBean carries its award text, a status and its date,
 * and can also be built directly with its three-argument constructor.
 */
package com.zenridor.www.entity.response;

/**
 * The seven-day sign-in calendar from HttpUrl.getSignDate.
 */
public class SignBean {

    private String signDaysTime;
    private DayBean firstDay;
    private DayBean secondDay;
    private DayBean thirdDay;
    private DayBean fourthDay;
    private DayBean fifthDay;
    private DayBean sixthDay;
    private DayBean seventhDay;

    public String getSignDaysTime() {
        return signDaysTime;
    }

    public void setSignDaysTime(String signDaysTime) {
        this.signDaysTime = signDaysTime;
    }

    public DayBean getFirstDay() {
        return firstDay;
    }

    public void setFirstDay(DayBean firstDay) {
        this.firstDay = firstDay;
    }

    public DayBean getSecondDay() {
        return secondDay;
    }

    public void setSecondDay(DayBean secondDay) {
        this.secondDay = secondDay;
    }

    public DayBean getThirdDay() {
        return thirdDay;
    }

    public void setThirdDay(DayBean thirdDay) {
        this.thirdDay = thirdDay;
    }

    public DayBean getFourthDay() {
        return fourthDay;
    }

    public void setFourthDay(DayBean fourthDay) {
        this.fourthDay = fourthDay;
    }

    public DayBean getFifthDay() {
        return fifthDay;
    }

    public void setFifthDay(DayBean fifthDay) {
        this.fifthDay = fifthDay;
    }

    public DayBean getSixthDay() {
        return sixthDay;
    }

    public void setSixthDay(DayBean sixthDay) {
        this.sixthDay = sixthDay;
    }

    public DayBean getSeventhDay() {
        return seventhDay;
    }

    public void setSeventhDay(DayBean seventhDay) {
        this.seventhDay = seventhDay;
    }

    /**
     * The no-argument constructor leaves status at 0, which reads as signed, so a day built that
     * way needs its status set before use.
     */
    public static class DayBean {

        /**
         * The award stays text and is not parsed here.
         */
        private String integralAward;
        /**
         * 0 means the day is signed.
         */
        private int status;
        /**
         * Format yyyy-MM-dd, compared with TimeUtil.getStringDateShort().
         */
        private String signDate;

        public DayBean() {
        }

        /**
         * Arguments come in the order award, status, date.
         */
        public DayBean(String integralAward, int status, String signDate) {
            this.integralAward = integralAward;
            this.status = status;
            this.signDate = signDate;
        }

        public String getIntegralAward() {
            return integralAward;
        }

        public void setIntegralAward(String integralAward) {
            this.integralAward = integralAward;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getSignDate() {
            return signDate;
        }

        public void setSignDate(String signDate) {
            this.signDate = signDate;
        }
    }
}
