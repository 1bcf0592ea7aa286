package com.valdanix.stubs.tsdb;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.DoubleNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the Baidu TSDB (cloud time-series database) HTTP data API, the two calls that
 * bce-java-sdk's TsdbClient makes for DSS and DSMS:
 * <ul>
 * <li>POST /v1/datapoint {datapoints: [{metric, field, tags, type, timestamp+value | values}]}
 * (gzip or plain) stores the points in memory; a point with the same metric, field, tags and
 * timestamp replaces the earlier one; a field keeps the type it was first written with.</li>
 * <li>PUT /v1/datapoint?query {queries: [...]} answers each query with one result: the rows
 * [timestamp, value per field..., value per requested tag...] of the series whose tags pass the
 * tag filters (map or in/notIn list form), between start and end inclusive, in "Asc" or "Desc"
 * order, limit rows at a time with truncated/nextMarker paging; or, with the Count aggregator, one
 * row with the number of values of each field.</li>
 * </ul>
 * Other query features (group-by, value and field filters, fill, other aggregators, sampling,
 * relative times) are not used by the platform and are answered with 400 InvalidRequest. Requests
 * must carry the SDK's Authorization header.
 */
@SpringBootApplication
@RestController
public class TsdbServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** metric -> series key -> series */
    private final Map<String, Map<String, Series>> metrics = new HashMap<>();

    /** metric -> field -> type ("Long", "Double", "String", "Bytes") */
    private final Map<String, Map<String, String>> fieldTypes = new HashMap<>();

    public static void main(String[] args) {
        SpringApplication.run(TsdbServer.class, args);
    }

    /** The points of one metric that share one tag set, per field by timestamp. */
    private static class Series {
        private final String key;
        private final Map<String, String> tags;
        private final Map<String, TreeMap<Long, JsonNode>> fields = new HashMap<>();

        Series(String key, Map<String, String> tags) {
            this.key = key;
            this.tags = tags;
        }
    }

    /** One answer row before it is written out: where it sorts and what it holds. */
    private static class Row {
        private final long time;
        private final String seriesKey;
        private final ArrayNode values;

        Row(long time, String seriesKey, ArrayNode values) {
            this.time = time;
            this.seriesKey = seriesKey;
            this.values = values;
        }
    }

    /** A request the API refuses, answered as {requestId, code, message}. */
    private static class TsdbException extends RuntimeException {
        private final HttpStatus status;
        private final String code;

        TsdbException(HttpStatus status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static TsdbException invalid(String message) {
        return new TsdbException(HttpStatus.BAD_REQUEST, "InvalidRequest", message);
    }

    @PostMapping("/v1/datapoint")
    public ResponseEntity<JsonNode> writeDatapoints(HttpServletRequest request) {
        try {
            JsonNode body = readBody(request);
            JsonNode datapoints = body.get("datapoints");
            if (datapoints == null || !datapoints.isArray() || datapoints.size() == 0) {
                throw invalid("datapoints should not be empty");
            }
            synchronized (this) {
                // checked in full before anything is stored, so a bad point stores nothing
                List<Object[]> points = new ArrayList<>();
                Map<String, String> newTypes = new HashMap<>();
                for (JsonNode datapoint : datapoints) {
                    parseDatapoint(datapoint, points, newTypes);
                }
                for (Object[] point : points) {
                    store((String) point[0], (String) point[1], (String) point[2], castTags(point[3]), (Long) point[4], (JsonNode) point[5]);
                }
            }
            return ResponseEntity.ok(MAPPER.createObjectNode());
        } catch (TsdbException e) {
            return error(e);
        }
    }

    @PutMapping(value = "/v1/datapoint", params = "query")
    public ResponseEntity<JsonNode> queryDatapoints(HttpServletRequest request) {
        try {
            JsonNode body = readBody(request);
            JsonNode queries = body.get("queries");
            if (queries == null || !queries.isArray() || queries.size() == 0) {
                throw invalid("queries should not be empty");
            }
            ArrayNode results = MAPPER.createArrayNode();
            synchronized (this) {
                for (JsonNode query : queries) {
                    results.add(query(query));
                }
            }
            ObjectNode response = MAPPER.createObjectNode();
            response.set("results", results);
            return ResponseEntity.ok(response);
        } catch (TsdbException e) {
            return error(e);
        }
    }

    private JsonNode readBody(HttpServletRequest request) {
        if (request.getHeader("Authorization") == null) {
            throw new TsdbException(HttpStatus.UNAUTHORIZED, "AccessDenied", "Authorization header is missing");
        }
        try {
            InputStream in = request.getInputStream();
            if ("gzip".equalsIgnoreCase(request.getHeader("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            JsonNode body = MAPPER.readTree(in);
            if (body == null || !body.isObject()) {
                throw invalid("request body should be a JSON object");
            }
            return body;
        } catch (IOException e) {
            throw invalid("malformed request body: " + e.getMessage());
        }
    }

    private ResponseEntity<JsonNode> error(TsdbException e) {
        ObjectNode error = MAPPER.createObjectNode();
        error.put("requestId", UUID.randomUUID().toString());
        error.put("code", e.code);
        error.put("message", e.getMessage());
        return ResponseEntity.status(e.status).body(error);
    }

    // ---------------------------------------------------------------- write

    private void parseDatapoint(JsonNode datapoint, List<Object[]> points, Map<String, String> newTypes) {
        String metric = text(datapoint, "metric");
        if (metric == null || metric.isEmpty()) {
            throw invalid("metric should not be empty");
        }
        String field = text(datapoint, "field");
        if (field == null || field.isEmpty()) {
            field = "value";
        }
        JsonNode tagsNode = datapoint.get("tags");
        if (tagsNode == null || !tagsNode.isObject() || tagsNode.size() == 0) {
            throw invalid("tags should not be empty, metric: " + metric);
        }
        Map<String, String> tags = new TreeMap<>();
        tagsNode.fields().forEachRemaining(e -> tags.put(e.getKey(), e.getValue().asText()));

        List<JsonNode[]> timeValues = new ArrayList<>();
        JsonNode values = datapoint.get("values");
        if (values != null && values.isArray()) {
            for (JsonNode pair : values) {
                if (!pair.isArray() || pair.size() != 2) {
                    throw invalid("each of values should be [timestamp, value], metric: " + metric);
                }
                timeValues.add(new JsonNode[]{pair.get(0), pair.get(1)});
            }
        } else if (datapoint.has("value")) {
            JsonNode timestamp = datapoint.get("timestamp");
            timeValues.add(new JsonNode[]{timestamp == null ? LongNode.valueOf(System.currentTimeMillis()) : timestamp, datapoint.get("value")});
        } else {
            throw invalid("either timestamp+value or values is required, metric: " + metric);
        }

        String type = text(datapoint, "type");
        String typeKey = metric + "\u0000" + field;
        String knownType = fieldTypes.getOrDefault(metric, new HashMap<>()).get(field);
        if (knownType == null) {
            knownType = newTypes.get(typeKey);
        }
        for (JsonNode[] timeValue : timeValues) {
            if (!timeValue[0].canConvertToLong()) {
                throw invalid("timestamp should be an integer, metric: " + metric);
            }
            long time = timeValue[0].asLong();
            // up to 10 digits are seconds
            if (time < 10_000_000_000L) {
                time = time * 1000;
            }
            String valueType = type != null ? type : inferType(timeValue[1]);
            JsonNode value = convert(timeValue[1], valueType, metric, field);
            if (knownType != null && !knownType.equals(valueType)) {
                throw invalid(String.format("field %s of metric %s holds %s values, could not write %s", field, metric, knownType, valueType));
            }
            knownType = valueType;
            newTypes.put(typeKey, valueType);
            points.add(new Object[]{metric, field, valueType, tags, time, value});
        }
    }

    private String inferType(JsonNode value) {
        if (value == null || value.isNull()) {
            throw invalid("value should not be null");
        }
        if (value.isIntegralNumber()) {
            return "Long";
        }
        if (value.isNumber()) {
            return "Double";
        }
        return "String";
    }

    private JsonNode convert(JsonNode value, String type, String metric, String field) {
        if (value == null || value.isNull()) {
            throw invalid("value should not be null, metric: " + metric + ", field: " + field);
        }
        switch (type) {
            case "Long":
                if (!value.isIntegralNumber()) {
                    throw invalid("value " + value + " is not a Long, metric: " + metric + ", field: " + field);
                }
                return LongNode.valueOf(value.asLong());
            case "Double":
                if (!value.isNumber()) {
                    throw invalid("value " + value + " is not a Double, metric: " + metric + ", field: " + field);
                }
                return DoubleNode.valueOf(value.asDouble());
            case "String":
            case "Bytes":
                if (!value.isTextual()) {
                    throw invalid("value " + value + " is not a " + type + ", metric: " + metric + ", field: " + field);
                }
                return TextNode.valueOf(value.asText());
            default:
                throw invalid("unsupported type " + type + ", metric: " + metric + ", field: " + field);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> castTags(Object tags) {
        return (Map<String, String>) tags;
    }

    private void store(String metric, String field, String type, Map<String, String> tags, long time, JsonNode value) {
        fieldTypes.computeIfAbsent(metric, m -> new HashMap<>()).putIfAbsent(field, type);
        String key = tags.toString();
        Series series = metrics.computeIfAbsent(metric, m -> new HashMap<>()).computeIfAbsent(key, k -> new Series(k, tags));
        series.fields.computeIfAbsent(field, f -> new TreeMap<>()).put(time, value);
    }

    // ---------------------------------------------------------------- query

    private JsonNode query(JsonNode query) {
        String metric = text(query, "metric");
        if (metric == null || metric.isEmpty()) {
            throw invalid("metric should not be empty");
        }
        for (String unsupported : new String[]{"groupBy", "fill", "offset"}) {
            JsonNode node = query.get(unsupported);
            if (node != null && !node.isNull() && !(node.isArray() && node.size() == 0)) {
                throw invalid(unsupported + " is not supported by this stand-in");
            }
        }
        boolean multiField = query.has("fields") && query.get("fields").isArray() && query.get("fields").size() > 0;
        List<String> fields = new ArrayList<>();
        if (multiField) {
            query.get("fields").forEach(f -> fields.add(f.asText()));
        } else {
            String field = text(query, "field");
            fields.add(field == null || field.isEmpty() ? "value" : field);
        }
        List<String> tagKeys = new ArrayList<>();
        if (query.has("tags") && query.get("tags").isArray()) {
            query.get("tags").forEach(t -> tagKeys.add(t.asText()));
        }

        JsonNode filters = query.get("filters");
        if (filters == null || !filters.isObject()) {
            throw invalid("filters should not be empty");
        }
        for (String unsupported : new String[]{"value", "fields", "or"}) {
            JsonNode node = filters.get(unsupported);
            if (node != null && !node.isNull() && !(node.isArray() && node.size() == 0)) {
                throw invalid("filter " + unsupported + " is not supported by this stand-in");
            }
        }
        long start = time(filters.get("start"), "start", null);
        long end = time(filters.get("end"), "end", System.currentTimeMillis());
        List<Map<String, Object>> tagFilters = tagFilters(filters.get("tags"));

        String order = text(query, "order");
        boolean desc;
        if (order == null || "Asc".equals(order)) {
            desc = false;
        } else if ("Desc".equals(order)) {
            desc = true;
        } else {
            throw invalid("order should be Asc or Desc");
        }
        Integer limit = null;
        if (query.has("limit") && !query.get("limit").isNull()) {
            limit = query.get("limit").asInt();
            if (limit <= 0) {
                throw invalid("limit should be positive");
            }
        }
        String aggregator = null;
        JsonNode aggregators = query.get("aggregators");
        if (aggregators != null && aggregators.isArray() && aggregators.size() > 0) {
            if (aggregators.size() > 1 || !"Count".equals(text(aggregators.get(0), "name"))
                    || aggregators.get(0).hasNonNull("sampling")) {
                throw invalid("only one Count aggregator without sampling is supported by this stand-in");
            }
            aggregator = "Count";
        }

        // the rows of every matching series, sorted by time, then series, in the asked order
        List<Row> rows = new ArrayList<>();
        long rawCount = 0;
        List<Series> matching = new ArrayList<>();
        for (Series series : metrics.getOrDefault(metric, new HashMap<>()).values()) {
            if (matches(series.tags, tagFilters)) {
                matching.add(series);
            }
        }
        for (Series series : matching) {
            TreeSet<Long> times = new TreeSet<>();
            for (String field : fields) {
                TreeMap<Long, JsonNode> points = series.fields.get(field);
                if (points != null && start <= end) {
                    times.addAll(points.subMap(start, true, end, true).keySet());
                }
            }
            for (Long time : times) {
                ArrayNode values = MAPPER.createArrayNode();
                values.add(time);
                for (String field : fields) {
                    TreeMap<Long, JsonNode> points = series.fields.get(field);
                    JsonNode value = points == null ? null : points.get(time);
                    if (value != null) {
                        rawCount++;
                    }
                    values.add(value == null ? NullNode.getInstance() : value);
                }
                for (String tagKey : tagKeys) {
                    String tagValue = series.tags.get(tagKey);
                    values.add(tagValue == null ? NullNode.getInstance() : TextNode.valueOf(tagValue));
                }
                rows.add(new Row(time, series.key, values));
            }
        }
        Comparator<Row> comparator = Comparator.<Row>comparingLong(r -> r.time).thenComparing(r -> r.seriesKey);
        if (desc) {
            comparator = comparator.reversed();
        }
        rows.sort(comparator);

        ObjectNode result = MAPPER.createObjectNode();
        result.put("metric", metric);
        if (multiField) {
            ArrayNode fieldsNode = result.putArray("fields");
            fields.forEach(fieldsNode::add);
        } else {
            result.put("field", fields.get(0));
        }
        if (!tagKeys.isEmpty()) {
            ArrayNode tagsNode = result.putArray("tags");
            tagKeys.forEach(tagsNode::add);
        }
        result.put("rawCount", rawCount);
        ArrayNode groups = result.putArray("groups");
        ObjectNode group = groups.addObject();
        group.putArray("groupInfos");
        ArrayNode values = group.putArray("values");

        if (aggregator != null) {
            // Count over the whole range: one row at the first point's time with each field's count
            if (!rows.isEmpty()) {
                ArrayNode counts = values.addArray();
                counts.add(rows.stream().mapToLong(r -> r.time).min().getAsLong());
                for (int i = 0; i < fields.size(); i++) {
                    long count = 0;
                    for (Row row : rows) {
                        if (!row.values.get(i + 1).isNull()) {
                            count++;
                        }
                    }
                    counts.add(count);
                }
            }
            result.put("truncated", false);
            return result;
        }

        // the marker names the first row of the next page: rows sorting before it are skipped
        int from = 0;
        String marker = text(query, "marker");
        if (marker != null && !marker.isEmpty()) {
            Row markerRow = parseMarker(marker);
            while (from < rows.size() && comparator.compare(rows.get(from), markerRow) < 0) {
                from++;
            }
        }
        int to = limit == null ? rows.size() : (int) Math.min(rows.size(), (long) from + limit);
        for (int i = from; i < to; i++) {
            values.add(rows.get(i).values);
        }
        boolean truncated = to < rows.size();
        result.put("truncated", truncated);
        if (truncated) {
            result.put("nextMarker", marker(rows.get(to)));
        }
        return result;
    }

    private long time(JsonNode node, String name, Long defaultTime) {
        if (node == null || node.isNull()) {
            if (defaultTime == null) {
                throw invalid(name + " should not be empty");
            }
            return defaultTime;
        }
        if (!node.canConvertToLong()) {
            throw invalid(name + " should be an absolute timestamp in this stand-in");
        }
        long time = node.asLong();
        return time < 10_000_000_000L ? time * 1000 : time;
    }

    /** Either the map form {tag: [values]} or the list form [{tag, in, notIn}], as {tag, in, notIn}. */
    private List<Map<String, Object>> tagFilters(JsonNode tags) {
        List<Map<String, Object>> filters = new ArrayList<>();
        if (tags == null || tags.isNull()) {
            return filters;
        }
        if (tags.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> it = tags.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                Map<String, Object> filter = new HashMap<>();
                filter.put("tag", e.getKey());
                filter.put("in", strings(e.getValue()));
                filters.add(filter);
            }
        } else if (tags.isArray()) {
            for (JsonNode tagFilter : tags) {
                if (tagFilter.hasNonNull("like")) {
                    throw invalid("tag filter like is not supported by this stand-in");
                }
                Map<String, Object> filter = new HashMap<>();
                filter.put("tag", text(tagFilter, "tag"));
                filter.put("in", strings(tagFilter.get("in")));
                filter.put("notIn", strings(tagFilter.get("notIn")));
                filters.add(filter);
            }
        } else {
            throw invalid("filters.tags should be an object or an array");
        }
        return filters;
    }

    @SuppressWarnings("unchecked")
    private boolean matches(Map<String, String> tags, List<Map<String, Object>> filters) {
        for (Map<String, Object> filter : filters) {
            String value = tags.get((String) filter.get("tag"));
            List<String> in = (List<String>) filter.get("in");
            List<String> notIn = (List<String>) filter.get("notIn");
            if (in != null && !in.isEmpty() && (value == null || !in.contains(value))) {
                return false;
            }
            if (notIn != null && value != null && notIn.contains(value)) {
                return false;
            }
        }
        return true;
    }

    private List<String> strings(JsonNode node) {
        List<String> list = new ArrayList<>();
        if (node != null && node.isArray()) {
            node.forEach(n -> list.add(n.asText()));
        } else if (node != null && !node.isNull()) {
            list.add(node.asText());
        }
        return list;
    }

    private String marker(Row row) {
        String raw = row.time + "\n" + row.seriesKey;
        return Base64.getUrlEncoder().withoutPadding().encodeToString(raw.getBytes(StandardCharsets.UTF_8));
    }

    private Row parseMarker(String marker) {
        try {
            String raw = new String(Base64.getUrlDecoder().decode(marker), StandardCharsets.UTF_8);
            int split = raw.indexOf('\n');
            return new Row(Long.parseLong(raw.substring(0, split)), raw.substring(split + 1), null);
        } catch (RuntimeException e) {
            throw invalid("invalid marker " + marker);
        }
    }

    private static String text(JsonNode node, String name) {
        JsonNode value = node == null ? null : node.get(name);
        return value == null || value.isNull() ? null : value.asText();
    }
}
