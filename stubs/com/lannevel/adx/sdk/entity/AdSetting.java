// Stand-in for the ADX SDK's slot settings, as its server sends them: each slot (As) with its
// waterfall (Wf: concurrent flag bf, request count rc, layers so).
package com.lannevel.adx.sdk.entity;

import java.util.List;

public final class AdSetting {
    public final Data data;

    public AdSetting(Data data) {
        this.data = data;
    }

    public static final class Data {
        public final List<As> as;

        public Data(List<As> as) {
            this.as = as;
        }

        public static final class As {
            public final String id;
            public final Wf wf;

            public As(String id, Wf wf) {
                this.id = id;
                this.wf = wf;
            }

            public static final class Wf {
                public final int bf;
                public final int rc;
                public final List<So> so;

                public Wf(int bf, int rc, List<So> so) {
                    this.bf = bf;
                    this.rc = rc;
                    this.so = so;
                }

                /** One layer: network id, unit si, placement pi, sort pos, valid time vt, cpm, rpm. */
                public static final class So {
                    private final String id;
                    private final String si;
                    private final String pi;
                    private final int pos;
                    private final long vt;
                    private final String cpm;
                    private final String rpm;

                    public So(String id, String si, String pi, int pos, long vt, String cpm, String rpm) {
                        this.id = id;
                        this.si = si;
                        this.pi = pi;
                        this.pos = pos;
                        this.vt = vt;
                        this.cpm = cpm;
                        this.rpm = rpm;
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getPi() {
                        return pi;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public String getRpm() {
                        return rpm;
                    }
                }
            }
        }
    }
}
