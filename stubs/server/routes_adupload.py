"""Part of the backend stand-in (see server.py). App-trial (CPA) and welfare tasks with their reports and payment; withdrawal config, rules,
applications and records; the WeChat-bind state. Per user, from req.user()."""
import json
import sys
import time

import server

CPA = {"task_uuid": "cpa-1", "package_name": "com.trial.redpack", "app_name": "试玩红包应用", "bonus_type": "cash",
       "task_bonus": "0.30", "bonus_word": "元", "new_pop_style": True,
       "rank_withdraw_list": ["用户138****1234 提现0.30元", "用户159****8888 提现0.30元"]}
WELFARE = [dict(task_uuid="flzx-%d" % i, package_name="com.trial.welfare%d" % i, app_name="福利应用%d" % i,
                bonus_type="bonus", task_bonus=str(2 * i), bonus_word="提现券", new_pop_style=False) for i in (1, 2)]
ORCHARD = [{"level": 1, "reward_num": 0.3, "need_num": 100}, {"level": 2, "reward_num": 1.0, "need_num": 500}]
COIN = [{"id": 1, "level": 1, "need_num": 2, "reward_num": 0.5, "other_condition": 1},
        {"id": 2, "level": 2, "need_num": 6, "reward_num": 2.0, "other_condition": 5}]
NEW_ITEM = {"id": 1, "type": 1, "balance": "0.30", "total_num": 3}
STATE = {}


def reset():
    STATE.clear()


def st(u):
    return STATE.setdefault(u["uid"], {"status": {}, "videos": 0, "tickets": 0, "new_done": False,
                                       "orchard_done": [], "records": []})


def ok(message, data=None):
    """A success answer with its own message (the screens show it)."""
    return json.dumps({"code": server.SUCCESS, "message": message, "data": data}, ensure_ascii=False).encode(), \
        "application/json; charset=utf-8"


def bean(req, t):
    return dict(t, icon="", download_url=req.base_url + "apk", init_status=st(req.user())["status"].get(t["task_uuid"], 0))


def task_of(uuid):
    t = next((t for t in [CPA] + WELFARE if t["task_uuid"] == uuid), None)
    if t is None:
        raise server.Fail("任务不存在")
    return t


def pay(u, title, amount):
    u["balance"] = round(u["balance"] + amount, 2)
    st(u)["records"].insert(0, {"title": title, "amount": "%.2f" % amount, "time": time.strftime("%Y-%m-%d %H:%M"),
                                "status": "已到账"})


def need_bind(u):
    if not u.get("is_bind"):
        raise server.Fail("请先绑定微信才能兑换!", 17)


@server.route("/_test/adupload")
def _set(req):
    """For tests: the user's gold, tickets and bind state."""
    u = req.user()
    for k in ("gold", "is_bind"):
        if req.get(k) is not None:
            u[k] = req.int(k)
    if req.get("tickets") is not None:
        st(u)["tickets"] = req.int("tickets")
    return {"balance": u["balance"], "gold": u["gold"], "tickets": st(u)["tickets"], "status": st(u)["status"]}


@server.route("/cpm/task")
def cpa_task(req):
    if st(req.user())["status"].get(CPA["task_uuid"]) == 9:
        raise server.Fail("暂无试玩任务")
    return bean(req, CPA)


@server.route("/cpm/welfare")
def welfare(req):
    x1 = []
    for t in WELFARE:
        b = bean(req, t)
        x1.append({"task_info": b, "desc": "下载并试玩30秒", "amount": t["task_bonus"], "need_num": 30,
                   "status": 2 if b["init_status"] == 9 else 1 if b["init_status"] == 2 else 0})
    return {"1": x1, "2": [], "3": [], "4": []}


@server.route("/cpm/report")
def report(req):
    """Steps of a task: "install" moves it to 2 (installed); others leave it."""
    s, uuid = st(req.user())["status"], task_of(req.get("task_uuid"))["task_uuid"]
    if req.get("action") == "install" and s.get(uuid, 0) < 2:
        s[uuid] = 2
    return {"init_status": s.get(uuid, 0)}


@server.route("/cpm/taskJihuo")
def task_jihuo(req):
    """The trial is done: pays a cash task to the balance, a welfare task in withdrawal tickets."""
    u = req.user()
    t, s = task_of(req.get("task_uuid")), st(u)
    if s["status"].get(t["task_uuid"], 0) == 9:
        raise server.Fail("奖励已领取")
    if s["status"].get(t["task_uuid"], 0) < 2:
        raise server.Fail("请先安装并试玩应用")
    s["status"][t["task_uuid"]] = 9
    if t["bonus_type"] == "cash":
        pay(u, "试玩奖励", float(t["task_bonus"]))
    else:
        s["tickets"] += int(t["task_bonus"])
    return {"init_status": 9}


@server.route("/cpm/repeatTask")
def repeat_task(req):
    """The task is offered again from its start."""
    st(req.user())["status"][task_of(req.get("task_uuid"))["task_uuid"]] = 0
    return {"init_status": 0}


@server.route("/cpm/bindInfo")
def bind_info(req):
    return {"is_bind": req.user().get("is_bind", 0)}


@server.route("/cpm/extraOrchardRule")
def orchard_rule(req):
    done = st(req.user())["orchard_done"]
    return {"real_rule": [r for r in ORCHARD if r["level"] not in done], "must_one_level": 1}


@server.route("/cpm/extraCoinRule")
def coin_rule(req):
    tickets = st(req.user())["tickets"]
    level = getattr(sys.modules.get("routes_app"), "STATE", {}).get("level", 1)
    return {"coin_rule": {"coin_top": 100, "member_coin_num": tickets},
            "real_rule": [dict(r, done_num=tickets, enable=1, invite_num=0, list=True,
                               is_unlock=level >= r["other_condition"]) for r in COIN]}


def new_item(s):
    done = min(s["videos"], NEW_ITEM["total_num"])
    return dict(NEW_ITEM, button_status=not s["new_done"], isCan=done >= NEW_ITEM["total_num"], today_is_active=1,
                done_num=done, condition_desc="观看<font color='#FF5C5C'>%d</font>个视频即可提现" % NEW_ITEM["total_num"],
                alert_desc="再观看%d个视频即可提现" % (NEW_ITEM["total_num"] - done))


@server.route("/cpm/withdrawconfig")
def withdraw_config(req):
    u = req.user()
    s = st(u)
    return {"balance": "%.2f" % u["balance"], "is_binding": u.get("is_bind", 0), "items": [new_item(s)],
            "nickname": u["nickname"] or "", "head_img": u["headimgurl"], "member_currency_num": u["gold"],
            "currency_num": s["tickets"]}


@server.route("/cpm/videoDone")
def video_done(req):
    """Rewarded videos watched for the new-user withdrawal (the ad network's word)."""
    s = st(req.user())
    s["videos"] += max(0, req.int("num"))
    return new_item(s)


@server.route("/cpm/withdrawV2Apply")
def withdraw_apply(req):
    u = req.user()
    s = st(u)
    need_bind(u)
    if req.int("exchange_id") != NEW_ITEM["id"] or s["new_done"]:
        raise server.Fail("该提现已完成", 15)
    item = new_item(s)
    if not item["isCan"]:
        raise server.Fail(item["alert_desc"], 13)
    s["new_done"] = True
    pay(u, "新手提现", float(NEW_ITEM["balance"]))
    return ok("提现成功，已到账微信")


@server.route("/cpm/applyOrchard")
def apply_orchard(req):
    u = req.user()
    s = st(u)
    need_bind(u)
    rule = next((r for r in ORCHARD if r["level"] == req.int("level") and r["level"] not in s["orchard_done"]), None)
    if rule is None:
        raise server.Fail("该档位已提现")
    if u["gold"] < rule["need_num"]:
        raise server.Fail("金币不足")
    u["gold"] -= rule["need_num"]
    s["orchard_done"].append(rule["level"])
    pay(u, "每日提现", rule["reward_num"])
    return ok("提现成功，已到账微信")


@server.route("/cpm/applyCoin")
def apply_coin(req):
    u = req.user()
    s = st(u)
    need_bind(u)
    rule = next((r for r in coin_rule(req)["real_rule"] if r["id"] == req.int("goods_id")), None)
    if rule is None or not rule["is_unlock"]:
        raise server.Fail("该档位未解锁")
    if s["tickets"] < rule["need_num"]:
        raise server.Fail("当前提现券不足哦~")
    s["tickets"] -= rule["need_num"]
    pay(u, "提现券兑换", rule["reward_num"])
    return ok("兑换成功，已到账微信")


@server.route("/cpm/records")
def records(req):
    return st(req.user())["records"]
