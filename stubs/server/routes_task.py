"""Part of the backend stand-in (see server.py). Task list endpoints (TaskHttp.taskApi) and the CPA tasks behind its install rows (CpaApi).

Per user: the day's task rows (status 0 to do, 1 claimable, 2 claimed), the medals claimed, the own-ad
events, and the CPA tasks (init_status: 0 offered, 1 downloaded, 2 installed, 8 trial done, 9 paid)."""
import server

ROWS = [  # id, task_type, title, desc, tag, tag_desc, amount, total_num, sort
    (1, 33, "每日登录", "登录即可领取", "", "", "10", 1, 100),
    (2, 7, "看一个视频", "看完视频即可领取", "热门", "", "20", 1, 90),
    (3, 23, "看视频领勋章", "每天看5次视频", "", "每次观看后冷却60秒", "50", 5, 80),
    (4, 28, "安装试玩", "", "限量", "安装并打开应用", "100", 1, 70),
    (5, 34, "打开应用", "", "", "", "60", 1, 60),
    (6, 40, "试玩应用", "", "", "", "80", 1, 50),
]
CPA = [  # task_uuid, package_name, app_name, isKeepTask
    ("cpa-install-1", "com.example.trial", "试玩应用", False),
    ("cpa-keep-1", "com.example.keep", "常用应用", True),
]
STATE = {}


def reset():
    STATE.clear()


def state(req):
    uid = req.user()["uid"]
    if uid not in STATE:
        rows = [{"id": i, "task_type": t, "status": 1 if t == 33 else 0, "title": ti, "desc": d, "tag": tag,
                 "tag_desc": td, "icon": "", "amount": a, "coin_amount": a, "done_num": 1 if t == 33 else 0,
                 "total_num": n, "sort": s} for i, t, ti, d, tag, td, a, n, s in ROWS]
        cpa = [{"task_uuid": u, "package_name": p, "app_name": name, "icon": "", "init_status": 0,
                "isKeepTask": keep, "new_pop_style": False, "bonus_type": "bonus", "task_bonus": "100",
                "bonus_word": "金币", "rank_withdraw_list": []} for u, p, name, keep in CPA]
        STATE[uid] = {"rows": rows, "medals": 0, "cpa": cpa, "events": {}, "reported": set()}
    return STATE[uid]


def row_of(st, req):
    for row in st["rows"]:
        if row["id"] == req.int("id"):
            return row
    raise server.Fail("任务不存在")


def cpa_of(st, keep):
    return next(c for c in st["cpa"] if c["isKeepTask"] == keep)


@server.route("/task/list")
def task_list(req):
    st = state(req)
    order = {1: 0, 0: 1, 2: 2}
    rows = sorted(st["rows"], key=lambda r: (order[r["status"]], -r["sort"]))
    return {"taskItems": rows, "profile": {"own_num": st["medals"], "total_num": len(st["rows"])}}


@server.route("/task/do")
def task_do(req):
    row = row_of(state(req), req)
    if row["task_type"] not in (7, 23) or row["status"] != 0:
        raise server.Fail("该任务当前不能完成")
    row["done_num"] += 1
    if row["done_num"] >= row["total_num"]:
        row["status"] = 1
    return None


@server.route("/task/reward")
def task_reward(req):
    st = state(req)
    row = row_of(st, req)
    t = row["task_type"]
    cpa = cpa_of(st, t == 34) if t in (28, 34) else None
    if row["status"] == 2:
        claimable = False
    elif cpa:
        claimable = cpa["init_status"] == 8
    elif t == 40:
        claimable = row["id"] in st["reported"]
    else:
        claimable = row["status"] == 1
    if not claimable:
        raise server.Fail("任务还没完成，不能领取")
    if cpa:
        cpa["init_status"] = 9
    row["status"] = 2
    st["medals"] += 1
    req.user()["gold"] += int(row["amount"])
    return {"amount": int(row["amount"]), "medal_num": st["medals"]}


@server.route("/task/ziyouAdEvent")
def ziyou_ad_event(req):
    events = state(req)["events"]
    for i in (req.get("ids") or "").split(","):
        key = i + ":" + (req.get("action") or "")
        events[key] = events.get(key, 0) + 1
    return events


@server.route("/task/reportRetentionSdk")
def report_retention(req):
    st = state(req)
    row = row_of(st, req)
    if row["task_type"] != 40 or not req.get("task_uuid"):
        raise server.Fail("不是留存任务")
    st["reported"].add(row["id"])
    return None


@server.route("/task/cpa/list")
def cpa_list(req):
    st = state(req)
    return {"list": [dict(c, download_url=req.base_url + "apk")
                     for c in st["cpa"] if c["init_status"] != 9]}


@server.route("/task/cpa/report")
def cpa_report(req):
    st = state(req)
    cpa = next((c for c in st["cpa"] if c["task_uuid"] == req.get("task_uuid")), None)
    if cpa is None:
        raise server.Fail("任务不存在")
    step = {"download": 1, "install": 2, "open": 8}.get(req.get("action"), 0)
    if cpa["init_status"] < step:
        cpa["init_status"] = step
    return {"init_status": cpa["init_status"]}
