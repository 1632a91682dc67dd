/*
 * Builds an UPLOAD_SYSTEM command holding battery, memory, network quality and network type beans
 * plus a create_connection string. Each part is a nested bean with a private constructor, fed by
 * its own builder. The parts are built first and placed into a DataBean through its builder, and
 * that DataBean goes with an event into SystemInfoCommand.Builder. Unlike the other commands,
 * every bean here also has public getters and setters, so its values can be read or replaced after
 * build().
 */
package com.cydetec.common.vr.net.keep;

import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.cache.util.DateUtils;
import com.cydetec.common.vr.server.SocketServiceManager;

@SuppressWarnings("unused")
public class SystemInfoCommand extends BaseCommand {

    /**
     * Unlike the other commands' payloads, this one can be read and swapped after construction
     * through getData and setData.
     */
    private DataBean data;

    /**
     * Returns the stored DataBean itself, so changes made through its setters alter this command's
     * payload.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The outer builder's constructor is private, so this is the only way to get one outside the
     * class.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Goes through setData instead of a direct assignment; either way it stores the builder's
     * DataBean, which may be null.
     */
    private SystemInfoCommand(Builder builder) {
        command = CommandType.UPLOAD_SYSTEM.getCode();
        event = builder.event;
        client_time = DateUtils.formatNowMillis();
        source = VrSdk.getScheme3();
        connection_id = SocketServiceManager.getInstance().getConnectionId();
        setData(builder.data);
    }


    /**
     * Groups the four status beans and the create_connection string. Any part that was not given
     * to the builder stays null.
     */
    public static class DataBean {

        private BatteryBean battery;
        private MemoryBean memory;
        private NetQualityBean net_quality;
        private NetTypeBean net_type;
        private String create_connection;

        public static Builder newBuilder() {
            return new Builder();
        }

        public BatteryBean getBattery() {
            return battery;
        }

        public String getCreate_connection() {
            return create_connection;
        }

        public MemoryBean getMemory() {
            return memory;
        }

        public NetQualityBean getNet_quality() {
            return net_quality;
        }

        public NetTypeBean getNet_type() {
            return net_type;
        }

        public void setBattery(BatteryBean battery) {
            this.battery = battery;
        }

        /**
         * Replaces the value given at build time and can be called at any time afterwards.
         */
        public void setCreate_connection(String create_connection) {
            this.create_connection = create_connection;
        }

        public void setMemory(MemoryBean memory) {
            this.memory = memory;
        }

        public void setNet_quality(NetQualityBean net_quality) {
            this.net_quality = net_quality;
        }

        public void setNet_type(NetTypeBean net_type) {
            this.net_type = net_type;
        }

        /**
         * Copies each builder field through its setter. The order of these calls has no effect,
         * because each one sets a separate field.
         */
        private DataBean(Builder builder) {
            setNet_type(builder.net_type);
            setNet_quality(builder.net_quality);
            setBattery(builder.battery);
            setMemory(builder.memory);
            setCreate_connection(builder.create_connection);
        }

        /**
         * The setter methods keep the snake_case names of the fields they fill.
         */
        public static final class Builder {
            private BatteryBean battery;
            private String create_connection;
            private MemoryBean memory;
            private NetQualityBean net_quality;
            private NetTypeBean net_type;

            /**
             * Private, so DataBean.newBuilder() is the way in.
             */
            private Builder() {
            }

            public Builder battery(BatteryBean val) {
                battery = val;
                return this;
            }

            public DataBean build() {
                return new DataBean(this);
            }

            public Builder create_connection(String val) {
                create_connection = val;
                return this;
            }

            public Builder memory(MemoryBean val) {
                memory = val;
                return this;
            }

            public Builder net_quality(NetQualityBean val) {
                net_quality = val;
                return this;
            }

            public Builder net_type(NetTypeBean val) {
                net_type = val;
                return this;
            }
        }

        /**
         * Battery status, holding an int leave and an ExtraBeanXX.
         */
        public static class BatteryBean {

            private ExtraBeanXX extra;
            /**
             * Because leave is an int, a value of 0 and an unset value look the same to
             * getLeave().
             */
            private int leave;

            public static Builder newBuilder() {
                return new Builder();
            }

            public ExtraBeanXX getExtra() {
                return extra;
            }

            public int getLeave() {
                return leave;
            }

            public void setExtra(ExtraBeanXX extra) {
                this.extra = extra;
            }

            public void setLeave(int leave) {
                this.leave = leave;
            }

            private BatteryBean(Builder builder) {
                setLeave(builder.leave);
                setExtra(builder.extra);
            }

            /**
             * Declares no fields or methods, so an instance carries no data of its own.
             */
            public static class ExtraBeanXX {
            }

            /**
             * Every nested bean builder has the same shape: a private constructor, chained setters
             * that return this, and build() calling the bean's private constructor.
             */
            public static final class Builder {
                private ExtraBeanXX extra;
                private int leave;

                private Builder() {
                }

                public BatteryBean build() {
                    return new BatteryBean(this);
                }

                public Builder extra(ExtraBeanXX val) {
                    extra = val;
                    return this;
                }

                /**
                 * Overwrites any earlier value; if it is called twice, only the second value is
                 * kept.
                 */
                public Builder leave(int val) {
                    leave = val;
                    return this;
                }
            }
        }

        /**
         * Memory status in which leave is a String while used is a double, unlike BatteryBean's
         * int leave. The builder accepts any text for leave with no numeric check.
         */
        public static class MemoryBean {

            private ExtraBeanXXX extra;
            private String leave;
            /**
             * Defaults to 0.0 when the builder's used(double) is never called.
             */
            private double used;

            public static Builder newBuilder() {
                return new Builder();
            }

            public ExtraBeanXXX getExtra() {
                return extra;
            }

            public String getLeave() {
                return leave;
            }

            public double getUsed() {
                return used;
            }

            public void setExtra(ExtraBeanXXX extra) {
                this.extra = extra;
            }

            public void setLeave(String leave) {
                this.leave = leave;
            }

            public void setUsed(double used) {
                this.used = used;
            }

            private MemoryBean(Builder builder) {
                setLeave(builder.leave);
                setExtra(builder.extra);
                setUsed(builder.used);
            }

            /**
             * Declares no members, like ExtraBeanXX.
             */
            public static class ExtraBeanXXX {
            }

            public static final class Builder {
                private ExtraBeanXXX extra;
                private String leave;
                private double used;

                private Builder() {
                }

                public MemoryBean build() {
                    return new MemoryBean(this);
                }

                public Builder extra(ExtraBeanXXX val) {
                    extra = val;
                    return this;
                }

                public Builder leave(String val) {
                    leave = val;
                    return this;
                }

                public Builder used(double val) {
                    used = val;
                    return this;
                }
            }
        }

        /**
         * Network quality, holding a double score and an ExtraBeanX that wraps one string.
         */
        public static class NetQualityBean {

            private ExtraBeanX extra;
            /**
             * Stored without any range check, so any double is accepted, NaN included.
             */
            private double score;

            public static Builder newBuilder() {
                return new Builder();
            }

            public ExtraBeanX getExtra() {
                return extra;
            }

            public double getScore() {
                return score;
            }

            public void setExtra(ExtraBeanX extra) {
                this.extra = extra;
            }

            public void setScore(double score) {
                this.score = score;
            }

            /**
             * score is copied as a primitive, so later builder changes do not reach this bean.
             * extra, by contrast, is shared by reference.
             */
            private NetQualityBean(Builder builder) {
                setScore(builder.score);
                setExtra(builder.extra);
            }

            /**
             * The only one of the extra types that carries data: one ext string, fixed at
             * construction, with no getter or setter.
             */
            public static class ExtraBeanX {

                private String ext;

                /**
                 * Public constructor, so callers create it directly instead of through a builder.
                 */
                public ExtraBeanX(String ext) {
                    this.ext = ext;
                }
            }

            public static final class Builder {
                private ExtraBeanX extra;
                private double score;

                private Builder() {
                }

                public NetQualityBean build() {
                    return new NetQualityBean(this);
                }

                /**
                 * Accepts null, which leaves NetQualityBean's extra null.
                 */
                public Builder extra(ExtraBeanX val) {
                    extra = val;
                    return this;
                }

                public Builder score(double val) {
                    score = val;
                    return this;
                }
            }
        }

        /**
         * Network type as a free-form string plus an empty ExtraBean.
         */
        public static class NetTypeBean {

            private ExtraBean extra;
            private String type;

            public static Builder newBuilder() {
                return new Builder();
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public String getType() {
                return type;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public void setType(String type) {
                this.type = type;
            }

            private NetTypeBean(Builder builder) {
                setType(builder.type);
                setExtra(builder.extra);
            }

            /**
             * Declares no members.
             */
            public static class ExtraBean {
            }

            public static final class Builder {
                private ExtraBean extra;
                private String type;

                private Builder() {
                }

                public NetTypeBean build() {
                    return new NetTypeBean(this);
                }

                public Builder extra(ExtraBean val) {
                    extra = val;
                    return this;
                }

                /**
                 * Takes any string; no list of allowed types is enforced.
                 */
                public Builder type(String val) {
                    type = val;
                    return this;
                }
            }
        }
    }

    /**
     * Private constructor, so get a builder through SystemInfoCommand.newBuilder().
     */
    public static final class Builder {
        private String event;
        private DataBean data;

        private Builder() {
        }

        /**
         * Neither event nor data is required. build() passes on whatever was set, nulls included.
         */
        public SystemInfoCommand build() {
            return new SystemInfoCommand(this);
        }

        public Builder data(DataBean val) {
            data = val;
            return this;
        }

        public Builder event(String val) {
            event = val;
            return this;
        }
    }
}
