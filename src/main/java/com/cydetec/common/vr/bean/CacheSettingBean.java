/*
 * Holds a cache setting in nested static classes that have getters and setters and no logic. The
 * top level holds a ConfigBean of switches and limits and a DataBean. The DataBean names the work,
 * lists the URLs of six cube faces for each panorama index, and gives the starting view. Nothing
 * is validated or defaulted: any part that is never set stays null, false or 0, so readers must
 * check each level before going deeper.
 */
package com.cydetec.common.vr.bean;

import java.util.List;

/**
 * Cache setting as the config JSON gives it: a config block (switches and limits) and a data block
 * (work codes, the animation video, the panorama faces and the initial view).
 */
public class CacheSettingBean {

    /**
     * Both blocks are null until set, so calling getConfig().getMax_size() on an unset bean throws
     * NullPointerException.
     */
    private ConfigBean config;
    private DataBean data;

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Switches that are never set read as false and limits read as 0, so an absent switch means
     * off.
     */
    public static class ConfigBean {
        /**
         * Field names keep the snake-case form the config JSON uses, and the accessors follow that
         * form, so this flag is read through isAndroid_cache_enable.
         */
        private boolean android_cache_enable;
        /**
         * A one-field object holding the android entry; it is null when the tag block is absent.
         */
        private CacheTagBean cache_tag;
        /**
         * Disk limit in MB.
         */
        private int max_size;
        /**
         * Lifetime of an entry in seconds.
         */
        private long max_time;
        /**
         * Stored as given: nothing here converts or bounds it, so 0 or a negative value reaches
         * callers unchanged.
         */
        private int android_cache_delay_loading_time_ms;
        private boolean navive_render_enable;
        /**
         * The two fade-out fields sit side by side with separate accessors, and this class never
         * derives one from the other.
         */
        private int navive_render_fade_out_time;
        private int navive_render_fade_out_time_ms;
        private boolean navive_render_title_enable;

        public boolean isAndroid_cache_enable() {
            return android_cache_enable;
        }

        public void setAndroid_cache_enable(boolean android_cache_enable) {
            this.android_cache_enable = android_cache_enable;
        }

        public CacheTagBean getCache_tag() {
            return cache_tag;
        }

        public void setCache_tag(CacheTagBean cache_tag) {
            this.cache_tag = cache_tag;
        }

        /**
         * Returns the megabyte count as stored. For example, 200 corresponds to a byte limit of
         * 200 × 1024 × 1024 = 209,715,200.
         */
        public int getMax_size() {
            return max_size;
        }

        public void setMax_size(int max_size) {
            this.max_size = max_size;
        }

        /**
         * Returns a long count of seconds. For example, 86400 is one day, which is 86,400,000 when
         * multiplied by 1000 into milliseconds.
         */
        public long getMax_time() {
            return max_time;
        }

        public void setMax_time(long max_time) {
            this.max_time = max_time;
        }

        public int getAndroid_cache_delay_loading_time_ms() {
            return android_cache_delay_loading_time_ms;
        }

        public void setAndroid_cache_delay_loading_time_ms(int android_cache_delay_loading_time_ms) {
            this.android_cache_delay_loading_time_ms = android_cache_delay_loading_time_ms;
        }

        public boolean isNavive_render_enable() {
            return navive_render_enable;
        }

        public void setNavive_render_enable(boolean navive_render_enable) {
            this.navive_render_enable = navive_render_enable;
        }

        public int getNavive_render_fade_out_time() {
            return navive_render_fade_out_time;
        }

        public void setNavive_render_fade_out_time(int navive_render_fade_out_time) {
            this.navive_render_fade_out_time = navive_render_fade_out_time;
        }

        public int getNavive_render_fade_out_time_ms() {
            return navive_render_fade_out_time_ms;
        }

        public void setNavive_render_fade_out_time_ms(int navive_render_fade_out_time_ms) {
            this.navive_render_fade_out_time_ms = navive_render_fade_out_time_ms;
        }

        public boolean isNavive_render_title_enable() {
            return navive_render_title_enable;
        }

        public void setNavive_render_title_enable(boolean navive_render_title_enable) {
            this.navive_render_title_enable = navive_render_title_enable;
        }

        /**
         * Nested inside ConfigBean because cache_tag is itself an object holding an android entry,
         * not a plain string.
         */
        public static class CacheTagBean {
            private String android;

            public String getAndroid() {
                return android;
            }

            public void setAndroid(String android) {
                this.android = android;
            }
        }
    }

    /**
     * The work is identified by three separate codes, and none is checked for presence or
     * consistency with the others.
     */
    public static class DataBean {
        private String union_work_code;
        private String union_plan_code;
        private String work_code;
        /**
         * cache and initial are independent, so a work may have face URLs without a starting view,
         * or the reverse.
         */
        private CacheBean cache;
        private InitialBean initial;

        public String getUnion_work_code() {
            return union_work_code;
        }

        public void setUnion_work_code(String union_work_code) {
            this.union_work_code = union_work_code;
        }

        public String getUnion_plan_code() {
            return union_plan_code;
        }

        public void setUnion_plan_code(String union_plan_code) {
            this.union_plan_code = union_plan_code;
        }

        public String getWork_code() {
            return work_code;
        }

        public void setWork_code(String work_code) {
            this.work_code = work_code;
        }

        public CacheBean getCache() {
            return cache;
        }

        public void setCache(CacheBean cache) {
            this.cache = cache;
        }

        public InitialBean getInitial() {
            return initial;
        }

        public void setInitial(InitialBean initial) {
            this.initial = initial;
        }

        /**
         * This class requires neither field, so either may be null.
         */
        public static class CacheBean {
            private String animation_file_url;
            private PanoramaBean panorama;

            public String getAnimation_file_url() {
                return animation_file_url;
            }

            public void setAnimation_file_url(String animation_file_url) {
                this.animation_file_url = animation_file_url;
            }

            public PanoramaBean getPanorama() {
                return panorama;
            }

            public void setPanorama(PanoramaBean panorama) {
                this.panorama = panorama;
            }

            /**
             * The six cube faces of every panorama of the work, one list entry per pano index.
             */
            public static class PanoramaBean {
                /**
                 * The list is stored and returned as the same reference, so a caller that modifies
                 * it also modifies this bean.
                 */
                private List<ListBean> list;

                public List<ListBean> getList() {
                    return list;
                }

                public void setList(List<ListBean> list) {
                    this.list = list;
                }

                /**
                 * The six face URLs are independent strings and any can be null. index is carried
                 * inside the entry, so an entry's position in the list need not equal its index.
                 */
                public static class ListBean {
                    private int index;
                    private String left;
                    private String right;
                    private String back;
                    private String front;
                    private String up;
                    private String down;

                    public int getIndex() {
                        return index;
                    }

                    public void setIndex(int index) {
                        this.index = index;
                    }

                    public String getLeft() {
                        return left;
                    }

                    public void setLeft(String left) {
                        this.left = left;
                    }

                    public String getRight() {
                        return right;
                    }

                    public void setRight(String right) {
                        this.right = right;
                    }

                    public String getBack() {
                        return back;
                    }

                    public void setBack(String back) {
                        this.back = back;
                    }

                    public String getFront() {
                        return front;
                    }

                    public void setFront(String front) {
                        this.front = front;
                    }

                    public String getUp() {
                        return up;
                    }

                    public void setUp(String up) {
                        this.up = up;
                    }

                    public String getDown() {
                        return down;
                    }

                    public void setDown(String down) {
                        this.down = down;
                    }
                }
            }
        }

        /**
         * The view the work opens with: its panorama index, rotation, angles in radians, fov in
         * degrees and camera position.
         */
        public static class InitialBean {
            /**
             * An unset pano_index also reads as 0, so a missing value cannot be told apart from
             * the first index.
             */
            private int pano_index;
            private QuaternionBean quaternion;
            /**
             * Values are in radians: latitude 1.5708 (π/2) is 90 degrees, and longitude 3.1416 (π)
             * is 180 degrees.
             */
            private double latitude;
            private double longitude;
            /**
             * fov is a float in degrees, while the angles above are doubles in radians; for
             * example, 90 here is a quarter turn, not 90 radians.
             */
            private float fov;
            /**
             * The length of this list is not checked here, so readers must handle a null or short
             * list before indexing into it.
             */
            private List<Double> position;

            public int getPano_index() {
                return pano_index;
            }

            public void setPano_index(int pano_index) {
                this.pano_index = pano_index;
            }

            public QuaternionBean getQuaternion() {
                return quaternion;
            }

            public void setQuaternion(QuaternionBean quaternion) {
                this.quaternion = quaternion;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public float getFov() {
                return fov;
            }

            public void setFov(float fov) {
                this.fov = fov;
            }

            public List<Double> getPosition() {
                return position;
            }

            public void setPosition(List<Double> position) {
                this.position = position;
            }

            /**
             * x, y, z and w form the rotation quaternion. All four default to 0 when unset, which
             * is not the identity rotation (0, 0, 0, 1) and does not describe a valid rotation.
             */
            public static class QuaternionBean {
                private double x;
                private double y;
                private double z;
                private double w;

                public double getX() {
                    return x;
                }

                public void setX(double x) {
                    this.x = x;
                }

                public double getY() {
                    return y;
                }

                public void setY(double y) {
                    this.y = y;
                }

                public double getZ() {
                    return z;
                }

                public void setZ(double z) {
                    this.z = z;
                }

                public double getW() {
                    return w;
                }

                public void setW(double w) {
                    this.w = w;
                }
            }
        }
    }
}
