/*
 * Models a catalog as nested plain data holders: a Section owns a list of Entry objects, and each
 * Entry owns a list of Variant objects. Every field is public, so accessors and direct field
 * access are interchangeable, and nothing is validated or copied along the way. The outer Catalog
 * class and many setters take a value and drop it, so only fields with a matching assignment keep
 * data.
 */
package app.ui.model;

import java.util.ArrayList;
import java.util.List;

public class Catalog {
    /**
     * Groups entries under a heading and a subtitle; setFooter stores nothing because there is no
     * footer field.
     */
    public static class Section {
        /**
         * One catalog item with identity strings, an availability flag and its variants; score,
         * weight and startTime have no accessors and are reached only as fields.
         */
        public static class Entry {
            /**
             * Holds the string attributes of one variant; size and currency have no setter, so
             * they change only by assigning the public field, and every field starts as null.
             */
            public static class Variant {
                public void setUnit(String value) {
                    unit = value;
                }
                public String getBarcode() {
                    return barcode;
                }

                public String getColor() {
                    return color;
                }

                public String getVariantCode() {
                    return variantCode;
                }

                public String getImage() {
                    return image;
                }
                public String getLabel() {
                    return label;
                }

                public String getPrice() {
                    return price;
                }
                public String getStock() {
                    return stock;
                }

                public String getStyle() {
                    return style;
                }

                public String getMaterial() {
                    return material;
                }

                public String getUnit() {
                    return unit;
                }

                public void setVariantCode(String value) {
                    variantCode = value;
                }
                /**
                 * Discards its argument; like setNote, setExtra, setRating and the other
                 * empty-bodied setters here, it leaves the variant unchanged.
                 */
                public void setSpec(String value) {}
                public void setStock(String value) {
                    stock = value;
                }
                public void setNote(String value) {}
                public void setStyle(String value) {
                    style = value;
                }

                /**
                 * Returns null unless a caller has assigned the public currency field, because no
                 * setter in this class writes it.
                 */
                public String getCurrency() {
                    return currency;
                }
                public void setPrice(String value) {
                    price = value;
                }
                public void setColor(String value) {
                    color = value;
                }

                public void setExtra(String value) {}
                public void setMaterial(String value) {
                    material = value;
                }
                public void setLabel(String value) {
                    label = value;
                }

                public void setRating(String value) {}

                public void setBarcode(String value) {
                    barcode = value;
                }
                public void setRemark(String value) {}

                public void setSource(String value) {}

                public void setTag(String value) {}

                public void setGrade(String value) {}

                public void setOrigin(String value) {}

                public void setComment(String value) {}

                public void setDetail(String value) {}

                public void setReview(String value) {}

                public void setWarranty(String value) {}

                /**
                 * Stored and returned exactly as given through setTzValue and getTzValue, with no
                 * parsing or conversion.
                 */
                public String tzValue;

                public void setTzValue(String value) {
                    tzValue = value;
                }

                public String getTzValue() {
                    return tzValue;
                }

                public String color;

                public String image;

                public String label;

                public String style;

                public String barcode;
                public String material;

                public String size;
                public String unit;

                public String currency;

                public String variantCode;

                public String stock;
                public String price;
            }
            public double score;
            public boolean available;

            /**
             * Null until setVariants runs; getVariants returns this same list, so edits made
             * through it change the entry.
             */
            public ArrayList<Variant> variants;

            public String code;
            public String brand;

            public String sku;

            public String description;

            /**
             * Drops its argument, since Entry has no summary field.
             */
            public void setSummary(String value) {}

            public ArrayList<Variant> getVariants() {
                return variants;
            }

            public void setUrl(String value) {
                url = value;
            }    public void setSku(String value) {
                sku = value;
            }

            public void setVariants(ArrayList<Variant> value) {
                variants = value;
            }

            public void setCode(String value) {
                code = value;
            }    public void setName(String value) {
                name = value;
            }    public void setBrand(String value) {
                brand = value;
            }    public void setAvailable(boolean value) {
                available = value;
            }    public String getName() {
                return name;
            }    public String getUrl() {
                return url;
            }    public String getBrand() {
                return brand;
            }    public boolean isAvailable() {
                return available;
            }    public String getSku() {
                return sku;
            }    public String getCode() {
                return code;
            }

            public String name;
            public String url;

            public double weight;

            public double startTime;
        }

        /**
         * Keeps the exact list passed to setEntries; getEntries hands back that same object, or
         * null if it was never set.
         */
        public List<Entry> entries;

        public String heading;

        public String subtitle;

        public void setEntries(List<Entry> value) {
            entries = value;
        }    public void setFooter(String value) {}

        public void setHeading(String value) {
            heading = value;
        }

        public void setSubtitle(String value) {
            subtitle = value;
        }

        public List<Entry> getEntries() {
            return entries;
        }
        public String getSubtitle() {
            return subtitle;
        }

        public String getHeading() {
            return heading;
        }
    }

    /**
     * Every setter on Catalog itself has an empty body, so limit, items, query and offset are
     * never stored and a Catalog instance holds no state.
     */
    public void setLimit(int value) {}

    public void setItems(ArrayList<Section> value) {}

    public void setQuery(String value) {}

    public void setOffset(int i) {}
}
