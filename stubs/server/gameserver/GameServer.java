/*
 * Plain stand-in for the game's server and the offer portal, which can't be had here.
 * Groups, players, offers and portal apps come from the data file it is given (sample.txt beside
 * this folder); registrations, joins and rewards are kept in memory; every answer is computed
 * from that state. Alone: java stubs/server/gameserver/GameServer.java <port> <data file>
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class GameServer {
    static class Group { String number, kind, name, address; }
    static class Player { String code, nick; Group group; long weight; }
    static class Offer { String icon, title, points, pkg, keyword; }
    static class App { String name, pkg, featured; }

    final List<Group> groups = new ArrayList<>();
    final List<Player> players = new ArrayList<>();
    final List<Offer> offers = new ArrayList<>();
    final List<App> apps = new ArrayList<>();
    /** registration id of each device that reported one, by its ANDROID id */
    public final Map<String, String> devices = new HashMap<>();
    /** rewards given by the game server (ID and package) and by the portal (User and package) */
    final Set<String> rewards = new HashSet<>(), portalRewards = new HashSet<>();
    /** how many SetPoint2 grants each ID has had */
    public final Map<String, Integer> grants = new HashMap<>();
    /** every request served, path and query as sent */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;

    public GameServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("group\t")) {
                Group g = new Group();
                g.number = f[1]; g.kind = f[2]; g.name = f[3]; g.address = f[4];
                groups.add(g);
            } else if (line.startsWith("player\t")) {
                Player p = new Player();
                p.code = f[1]; p.nick = f[2]; p.group = group(f[3]); p.weight = Long.parseLong(f[4]);
                players.add(p);
            } else if (line.startsWith("offer\t")) {
                Offer o = new Offer();
                o.icon = f[1]; o.title = f[2]; o.points = f[3]; o.pkg = f[4]; o.keyword = f[5];
                offers.add(o);
            } else if (line.startsWith("app\t")) {
                App a = new App();
                a.name = f[1]; a.pkg = f[2]; a.featured = f[3];
                apps.add(a);
            }
        }
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
            }
        }
        byte[] body;
        if (path.endsWith(".png")) {
            body = picture(path);
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String answer;
            synchronized (this) {
                answer = answer(path, q, ex.getRequestHeaders().getFirst("Host"));
            }
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    String answer(String path, Map<String, String> q, String host) {
        String type = q.getOrDefault("Type", "");
        switch (path) {
            case "/BokChi/GetList.php":
                switch (type) {
                    case "belong": return belong(player(q.get("Code")));
                    case "school": case "group": case "community":
                        return "\u25c6" + groupRows(g -> g.kind.equals(type));
                    case "total": return "\u25c6" + playerRows(byWeight(players), true);
                    case "eackgroups":
                        return playerRows(byWeight(members(group(q.get("D_Num")))), false);
                    case "join": return join(q.get("Code"), q.get("Nick"), q.get("Groups"));
                }
                return null;
            case "/BokChi/Version_Field.php":
                devices.put(q.get("ANDROID"), q.get("Device"));
                return "1";
            case "/Server/MolaGame.php":
                String id = q.get("ID");
                switch (type) {
                    case "GetList":
                        return offers.stream().map(o -> String.join("@", o.icon, o.title,
                                rewards.contains(id + "\t" + o.pkg) ? "END" : "NONE", o.points, o.pkg, o.keyword))
                                .collect(Collectors.joining("#"));
                    case "SetPoint":
                        rewards.add(id + "\t" + q.get("Package"));
                        return "1";
                    case "SetPoint2":
                        grants.merge(id, 1, Integer::sum);
                        return "1";
                }
                return null;
            case "/GetList.php":
                String user = q.get("User");
                switch (type) {
                    case "GetList": case "GetList_V2":
                        StringBuilder list = new StringBuilder("{\"list\":[");
                        for (App a : apps) {
                            if (list.charAt(list.length() - 1) == '}') list.append(',');
                            list.append(String.format("{\"AppName\":\"%s\",\"Package\":\"%s\",\"Icon\":\"http://%s/Portal/%s.png\",\"Featured\":\"%s\",\"Result\":\"%s\"}",
                                    a.name, a.pkg, host, a.pkg, a.featured, portalRewards.contains(user + "\t" + a.pkg) ? "0" : "1"));
                        }
                        return list.append("]}").toString();
                    case "SetPoint":
                        return portalRewards.add(user + "\t" + q.get("Package")) ? "1" : "0";
                }
                return null;
        }
        return null;
    }

    private String belong(Player me) {
        if (me == null) return "New";
        List<Player> all = byWeight(players), mine = byWeight(members(me.group));
        List<Group> ranked = byTotal(groups);
        String summary = String.join("\u25a0", rank(mine, me), rank(all, me), me.code, me.group.kind,
                String.valueOf(total(me.group)), String.valueOf(mine.size()), rank(ranked, me.group),
                me.group.name, me.nick, me.group.number, String.valueOf(me.weight));
        return summary + "\u25c6" + groupRows(g -> true);
    }

    private String join(String code, String nick, String groupName) {
        Player p = player(code);
        if (p == null) {
            p = new Player();
            int n = players.size() + 1;
            while (player("U" + n) != null) n++;
            p.code = "U" + n;
            players.add(p);
        }
        p.nick = nick;
        p.group = groups.stream().filter(g -> g.name.equals(groupName)).findFirst().orElse(null);
        if (p.group == null) {
            p.group = new Group();
            p.group.number = String.valueOf(groups.stream().mapToInt(g -> Integer.parseInt(g.number)).max().orElse(0) + 1);
            p.group.kind = "group";
            p.group.name = groupName;
            p.group.address = "0";
            groups.add(p.group);
        }
        return p.code;
    }

    private String groupRows(Predicate<Group> which) {
        List<Group> ranked = byTotal(groups).stream().filter(which).collect(Collectors.toList());
        List<String> rows = new ArrayList<>();
        for (Group g : ranked) {
            List<Player> members = members(g);
            long max = members.stream().mapToLong(p -> p.weight).max().orElse(0);
            rows.add(String.join("\u25a3", rank(ranked, g), g.name, g.kind, String.valueOf(members.size()),
                    String.valueOf(total(g)), g.number, g.address, String.valueOf(max),
                    String.valueOf(members.isEmpty() ? 0 : total(g) / members.size())));
        }
        return String.join("\u2592", rows);
    }

    /** all players: [5] group number, [7] group name; one group's: [5] group name, [7] group number */
    private String playerRows(List<Player> ranked, boolean total) {
        List<String> rows = new ArrayList<>();
        for (Player p : ranked) {
            rows.add(String.join("\u25a3", p.code, rank(ranked, p), p.group.kind, p.group.address,
                    String.valueOf(total(p.group)), total ? p.group.number : p.group.name, p.nick,
                    total ? p.group.name : p.group.number, String.valueOf(p.weight)));
        }
        return String.join("\u2592", rows);
    }

    private Player player(String code) {
        return players.stream().filter(p -> p.code.equals(code)).findFirst().orElse(null);
    }

    private Group group(String number) {
        return groups.stream().filter(g -> g.number.equals(number)).findFirst().orElse(null);
    }

    private List<Player> members(Group g) {
        return players.stream().filter(p -> p.group == g).collect(Collectors.toList());
    }

    private long total(Group g) {
        return members(g).stream().mapToLong(p -> p.weight).sum();
    }

    private List<Player> byWeight(List<Player> list) {
        List<Player> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingLong((Player p) -> p.weight).reversed());
        return sorted;
    }

    private List<Group> byTotal(List<Group> list) {
        List<Group> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingLong((Group g) -> total(g)).reversed());
        return sorted;
    }

    private static String rank(List<?> ranked, Object one) {
        return String.valueOf(ranked.indexOf(one) + 1);
    }

    /** a small solid picture, its colour taken from its name */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(path.hashCode() & 0xffffff);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        new GameServer(Path.of(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("stand-in server on http://127.0.0.1:" + args[0]);
    }
}
